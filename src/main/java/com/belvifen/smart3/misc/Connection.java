package com.belvifen.smart3.misc;

public class Connection {

    /**
     * Channel used to reach the device. AUTO picks whichever channel is available.
     */
    public enum ConnectionType {
        // brak połaczenia
        NONE,
        // połaczenie bezprzewodowe
        AP,
        // połaczenie lokalne
        LAN,
        // połaczenie przez serwer www
        WAN,
        // połaczenie automatyczne wybierający dostępny kanał
        AUTO
    }
}
