/*
 * Stands in for the memory of the networked oven (no oven is at hand): the data space the app reads and writes as
 * cmd 258 (the ID block at 100 with the clock at 124, the state block at 128, the common block at 228, the
 * program block at 268) and the cmd 1 space (the hardware id at 92, the update block at 190 with its control at 197,
 * cloud mode at 0xB0, access-point mode at 124), plus the home Wi-Fi credentials (cmd 257). The layout is the one
 * table of com.belvifen.smart3.devices.Oven. Written commands act on it as an oven would, and tick() runs the
 * oven's clock and baking. OvenStandIn serves it over the LAN link; the web server stand-in keeps one of its own.
 */
package standin;

import com.belvifen.smart3.devices.Oven;

public class OvenMemory {

    static final int DEV_ID = 53274;
    static final int VER_SOFT = 356;
    static final double AMBIENT = 22;
    static final int ADR_ETAPY = 0x010c;   // the program block OvenCommand writes and OvenEtaps.loadData reads
    static final int AKT = Oven.ADR_AKTUALIZACJA;

    final byte[] m258 = new byte[400];
    final byte[] m1 = new byte[256];
    double clockSec;            // oven clock, seconds of the day
    double temp = AMBIENT;      // oven temperature, finer than the word shown at its address
    double programSec, stageSec;
    String wifiSsid = "", wifiPassword = "";

    public OvenMemory() {
        setW(Oven.ADR_ID, DEV_ID);
        setW(Oven.ADR_VER_SOFT, VER_SOFT);
        setW(Oven.ADR_VER_HARD, 1);
        // the 8-byte hardware id read at cmd 1 / 92: the device id and a serial number
        m1[92] = (byte) DEV_ID; m1[93] = (byte) (DEV_ID >> 8); m1[94] = 1;
        m1[AKT + Oven.AKT_KOD_URZADZENIA] = 26;
        m1[AKT + Oven.AKT_WERSJA_URZADZENIA] = 1;
        m1[AKT + Oven.AKT_WERSJA_HARD] = 1;
        m1[AKT + Oven.AKT_NUMER_SERII] = 1;
        setUpdateVersion(VER_SOFT);
        setW(Oven.ADR_TEMP_PIEKARNIKA, (int) temp);
        setW(Oven.ADR_STEROWANIE_WIFI, 2);
        setW(Oven.ADR_CZUJNIKI_TEMP, 1);
        powerOff();
    }

    // ------------------------------------------------------------------ the API the link and the server use

    public synchronized byte[] read(int cmd, int addr, int count) {
        byte[] src = cmd == 258 ? m258 : cmd == 1 ? m1 : null;
        if (src == null) return null;
        if (cmd == 1 && addr == AKT) advanceUpdate();
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++)
            if (addr + i >= 0 && addr + i < src.length) out[i] = src[addr + i];
        return out;
    }

    /** Applies a written command; for 228 and 268 the data ends with its checksum. False if refused. */
    public synchronized boolean write(int cmd, int addr, byte[] data) {
        if (data == null) return false;
        if (cmd == 258 && (addr == Oven.ADR_COMMON || addr == ADR_ETAPY)) {
            int n = data.length - 2;
            if (n < 8 || n % 2 != 0 || checkSum(data, n) != word(data, n)) return false;
            if (addr == Oven.ADR_COMMON) writeCommon(data); else writeProgram(data, n);
            return true;
        }
        if (cmd == 258 && addr == Oven.ADR_ZEGAR && data.length == 2) {
            clockSec = (word(data, 0) % 1440) * 60;
            setW(Oven.ADR_ZEGAR, word(data, 0) % 1440);
            return true;
        }
        if (cmd == 1 && addr == 197 && data.length >= 1) {
            control(data[0]);
            return true;
        }
        if (cmd == 1 && (addr == 0xB0 || addr == 124) && addr + data.length <= m1.length) {
            System.arraycopy(data, 0, m1, addr, data.length);   // cloud mode (66 00 00 00), AP mode (5A 5A on, A5 A5 off)
            return true;
        }
        if (cmd == 257 && addr == 200 && data.length == 96) {
            wifiSsid = new String(data, 0, 32).replace("\0", "");
            wifiPassword = new String(data, 32, 64).replace("\0", "");
            return true;
        }
        return false;
    }

    /** 16-bit little-endian word of the cmd 258 space. */
    public synchronized int word(int addr) {
        return (m258[addr] & 0xFF) + (m258[addr + 1] & 0xFF) * 256;
    }

    public synchronized int byteAt(int addr) {
        return m258[addr] & 0xFF;
    }

    public synchronized boolean isApMode() {
        return (m1[124] & 0xFF) == 0x5A;
    }

    /** The home Wi-Fi the app handed over: name and password. */
    public synchronized String getWifi() {
        return wifiSsid + " / " + wifiPassword;
    }

    /** Runs the oven for the given number of seconds: clock, temperature, baking time, stages, alarm 1. */
    public synchronized void tick(double sec) {
        clockSec = (clockSec + sec) % 86400;
        setW(Oven.ADR_ZEGAR, (int) (clockSec / 60));
        boolean heating = byteAt(Oven.ADR_STAN) != 0 && word(Oven.ADR_FUNKCJA_GRZANIA) != 0;
        int set = word(Oven.ADR_ZADANA_TEMP_PIEKARNIKA);
        double target = heating && set < 1000 ? set : AMBIENT;
        boolean fast = heating && byteAt(Oven.ADR_SZYBKI_ROZGRZEW) == 1;
        double step = (target > temp ? (fast ? 40 : 20) : 5) * sec / 60;   // degrees a minute
        temp = Math.abs(target - temp) <= step ? target : temp + Math.signum(target - temp) * step;
        setW(Oven.ADR_TEMP_PIEKARNIKA, (int) Math.round(temp));
        if (fast && temp >= target) setB(Oven.ADR_SZYBKI_ROZGRZEW, 2);
        if (!heating) return;
        programSec += sec;
        stageSec += sec;
        setW(Oven.ADR_CZAS_TRWANIA_PROGRAMU, (int) (programSec / 60));
        int time = word(Oven.ADR_ZADANY_CZAS_PIECZENIA);
        if (time > 0 && stageSec >= time * 60) {
            int next = word(Oven.ADR_ETAP_PROGRAMU) + 1;
            if (next <= 3 && stageFunction(next) != 0) {
                stageSec = 0;
                applyStage(next);
            } else {
                // baking finished: alarm 1, the oven stops heating
                setAlarms(word(Oven.ADR_ALARMY) | 1);
                setW(Oven.ADR_FUNKCJA_GRZANIA, 0);
                setB(Oven.ADR_SZYBKI_ROZGRZEW, 0);
            }
        }
    }

    // ------------------------------------------------------------------ writes

    void writeCommon(byte[] d) {
        int c = Oven.ADR_COMMON;
        int power = word(d, Oven.ADR_COMMON_ZASILANIE - c), lock = word(d, Oven.ADR_COMMON_BLOKADA - c);
        int light = word(d, Oven.ADR_COMMON_OSWIETLENIE - c), ack = word(d, Oven.ADR_COMMON_ALARMY - c);
        if (power != 0xFFFF) {
            if (power > 0) setB(Oven.ADR_STAN, 1); else powerOff();
        }
        if (lock != 0xFFFF) setW(Oven.ADR_KONTROLA_RODZICIELSKA, lock > 0 ? 1 : 0);
        if (light != 0xFFFF) setW(Oven.ADR_OSWIETLENIE, light > 0 ? 100 : 0);
        if (ack != 0xFFFF) setAlarms(word(Oven.ADR_ALARMY) & ~ack);
        common();
    }

    void writeProgram(byte[] d, int n) {
        int p = ADR_ETAPY;
        boolean start = word(Oven.ADR_FUNKCJA_GRZANIA) == 0 && word(d, 14) != 0xFFFF && word(d, 14) != 0;
        if (start) fill(p, 64, 0xFF);   // a new program replaces the last one
        for (int i = 0; i + 1 < Math.min(n, 64); i += 2)
            if (word(d, i) != 0xFFFF) setW(p + i, word(d, i));
        setW(p + 64, checkSum(m258, p, 64));
        setW(Oven.ADR_PROGRAM_GOTOWY, word(p));
        setW(Oven.ADR_GODZINA_ZAKONCZENIA, unsetAs0(word(p + 6)));
        if (word(p + 8) != 0xFFFF) setB(Oven.ADR_SZYBKI_ROZGRZEW, word(p + 8) > 0 ? 1 : 0);
        if (word(p + 10) != 0xFFFF) setB(Oven.ADR_KATALIZATOR, word(p + 10) > 0 ? 1 : 0);
        if (start) {
            setB(Oven.ADR_STAN, 1);
            programSec = 0;
            stageSec = 0;
            setW(Oven.ADR_CZAS_TRWANIA_PROGRAMU, 0);
            setW(Oven.ADR_CZAS_ROZPOCZECIA_GRZANIA, (int) (clockSec / 60));
            applyStage(1);
        } else if (word(Oven.ADR_FUNKCJA_GRZANIA) != 0) {
            applyStage(word(Oven.ADR_ETAP_PROGRAMU));   // settings changed while baking
        }
        common();
    }

    int stageFunction(int n) {
        int f = word(ADR_ETAPY + 4 + 10 * n);
        return f == 0xFFFF ? 0 : f;
    }

    void applyStage(int n) {
        int s = ADR_ETAPY + 4 + 10 * n;
        setW(Oven.ADR_ETAP_PROGRAMU, n);
        setW(Oven.ADR_FUNKCJA_GRZANIA, word(s));
        setW(Oven.ADR_FUNKCJA_GRZANIA_USTAWIONA, word(s));
        setW(Oven.ADR_ZADANA_TEMP_PIEKARNIKA, word(s + 2));
        setW(Oven.ADR_ZADANA_TEMP_SONDY, word(s + 4));
        setW(Oven.ADR_ZADANY_CZAS_PIECZENIA, unsetAs0(word(s + 6)));
    }

    /** A time the command leaves unset (0xFFFF) reads back as 0, which the app takes as "not set". */
    static int unsetAs0(int w) {
        return w == 0xFFFF ? 0 : w;
    }

    /** Idle: no set temperature (0xFFFF, so the app shows the picked function's own), no baking time, no end time. */
    void powerOff() {
        setB(Oven.ADR_STAN, 0);
        setW(Oven.ADR_FUNKCJA_GRZANIA, 0);
        setW(Oven.ADR_FUNKCJA_GRZANIA_USTAWIONA, 0);
        setW(Oven.ADR_ZADANA_TEMP_PIEKARNIKA, 0xFFFF);
        setW(Oven.ADR_ZADANA_TEMP_SONDY, 0xFFFF);
        setW(Oven.ADR_ZADANY_CZAS_PIECZENIA, 0);
        setW(Oven.ADR_CZAS_TRWANIA_PROGRAMU, 0);
        setW(Oven.ADR_CZAS_ROZPOCZECIA_GRZANIA, 0);
        setW(Oven.ADR_GODZINA_ZAKONCZENIA, 0);
        setW(Oven.ADR_PROGRAM_GOTOWY, 0xFFFF);
        setW(Oven.ADR_ETAP_PROGRAMU, 0);
        setB(Oven.ADR_SZYBKI_ROZGRZEW, 0);
        setB(Oven.ADR_KATALIZATOR, 0);
        fill(ADR_ETAPY, 66, 0);   // no program: the app ignores an all-zero block
        setW(ADR_ETAPY + 64, checkSum(m258, ADR_ETAPY, 64));
        common();
    }

    void setAlarms(int a) {
        setW(Oven.ADR_ALARMY, a);
        common();
    }

    /** The common block as it reads back: power, child lock, light, pending alarms, checksum. */
    void common() {
        setW(Oven.ADR_COMMON_ZASILANIE, byteAt(Oven.ADR_STAN) != 0 ? 100 : 0);
        setW(Oven.ADR_COMMON_BLOKADA, word(Oven.ADR_KONTROLA_RODZICIELSKA) != 0 ? 100 : 0);
        setW(Oven.ADR_COMMON_OSWIETLENIE, word(Oven.ADR_OSWIETLENIE));
        setW(Oven.ADR_COMMON_ALARMY, word(Oven.ADR_ALARMY));
        setW(Oven.ADR_COMMON_SUMA, checkSum(m258, Oven.ADR_COMMON, Oven.ADR_COMMON_SUMA - Oven.ADR_COMMON));
    }

    // ------------------------------------------------------------------ software update (cmd 1, 190 / 197)

    void control(int c) {
        int status = m1[AKT + Oven.AKT_STATUS] & 0xFF;
        m1[AKT + Oven.AKT_POLE_STERUJACE] = (byte) c;
        if (c == 2 && status == 0) m1[AKT + Oven.AKT_POSTEP] = 0;
        if (c == 2 && (status == 0 || status == 2)) m1[AKT + Oven.AKT_STATUS] = 2;     // download (or resume)
        if (c == 4 && status == 3) {                                                   // install the downloaded file
            m1[AKT + Oven.AKT_STATUS] = 4;
            m1[AKT + Oven.AKT_POSTEP] = 0;
        }
    }

    /** Each poll of the update block moves a running download or install on. */
    void advanceUpdate() {
        int status = m1[AKT + Oven.AKT_STATUS] & 0xFF, progress = m1[AKT + Oven.AKT_POSTEP] & 0xFF;
        if ((status == 2 && m1[AKT + Oven.AKT_POLE_STERUJACE] == 2) || status == 4) progress = Math.min(100, progress + 5);
        m1[AKT + Oven.AKT_POSTEP] = (byte) progress;
        if (progress == 100 && status == 2) m1[AKT + Oven.AKT_STATUS] = 3;    // downloaded, ready to install
        if (progress == 100 && status == 4) {                                 // installed: the new version runs
            m1[AKT + Oven.AKT_STATUS] = 0;
            setUpdateVersion(word(Oven.ADR_VER_SOFT) + 1);
            setW(Oven.ADR_VER_SOFT, word(Oven.ADR_VER_SOFT) + 1);
        }
    }

    void setUpdateVersion(int v) {
        m1[AKT + Oven.AKT_WERSJA_SOFT] = (byte) v;
        m1[AKT + Oven.AKT_WERSJA_SOFT + 1] = (byte) (v >> 8);
    }

    // ------------------------------------------------------------------ bytes

    /** As OvenCommand.getCheckSum: the inverted 16-bit sum of the little-endian words. */
    static int checkSum(byte[] b, int off, int n) {
        int sum = 0;
        for (int i = off; i < off + n; i += 2)
            sum = (sum + (b[i] & 0xFF) + (b[i + 1] & 0xFF) * 256) & 0xFFFF;
        return sum ^ 0xFFFF;
    }

    static int checkSum(byte[] b, int n) {
        return checkSum(b, 0, n);
    }

    static int word(byte[] b, int i) {
        return (b[i] & 0xFF) + (b[i + 1] & 0xFF) * 256;
    }

    void setW(int addr, int v) {
        m258[addr] = (byte) v;
        m258[addr + 1] = (byte) (v >> 8);
    }

    void setB(int addr, int v) {
        m258[addr] = (byte) v;
    }

    void fill(int addr, int n, int v) {
        for (int i = 0; i < n; i++) m258[addr + i] = (byte) v;
    }
}
