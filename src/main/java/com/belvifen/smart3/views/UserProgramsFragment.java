/*
 * Shows the user's own oven programs as a two-column grid and moves them in and out of the device
 * as a zip archive in the public Downloads folder. Export in zapiszDoPliku turns the host
 * activity's user program list into XML, Base64-encodes it and passes it through
 * ToolsFunction.encrypt, writes it and each program's icon to Downloads, and saveZipFile then
 * packs those files into one archive and deletes the loose copies. Import runs the other way: a
 * permission chain ends in a zip picker, onActivityResult hands the chosen archive to unzip, which
 * extracts its entries into Downloads and decrypts the XML entry, and wczytajPlikZprzepisami
 * parses that text and has zapiszWczytanyPrzepis store each recipe in its own folder under the
 * app's private USER/RECIPE directory. After an import the host's program loader runs on a new
 * thread and onResume rebuilds the grid. ctx is taken in onCreateView, so the file, dialog and
 * toast methods expect the view to exist first.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.oven.OvenFunctionLoaderThread;
import com.belvifen.smart3.devices.oven.OvenProgramsArray;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.panels.RecipeItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link UserProgramsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link UserProgramsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserProgramsFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance(String, String) stores its two arguments and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Root of the inflated layout; its context is cast to MainActivity by export, onResume and the
     * permission handler, and onResume does nothing while it is still null.
     */
    View rootView;
    /**
     * Holds the program grid; onResume clears it and loadPrograms adds one horizontal row for each
     * pair of programs.
     */
    LinearLayout llPrograms;
    /**
     * Starts an import after a confirmation dialog and the storage permission checks.
     */
    Button wczytajProgramyWlasne;
    /**
     * Starts an export; onResume shows and enables it exactly when the user program list has
     * entries.
     */
    Button zapiszProgramyWlasne;
    FloatingActionButton fabAddProgram;

    private String mParam1;
    private String mParam2;
    /**
     * Receives item clicks and popup menu clicks from the grid; it is set by
     * newInstance(MainActivity) or by onAttach when the host is a MainActivity.
     */
    private MainActivity parentActivity;
    /**
     * Host listener for onButtonPressed; set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    public OvenFunctionLoaderThread programLoader;

    public UserProgramsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UserProgramsFragment.
     */
    public static UserProgramsFragment newInstance(String param1, String param2) {
        // Any exception while building the fragment makes this return null instead of a fragment,
        // so callers have to check the result.
        try {
            UserProgramsFragment fragment = new UserProgramsFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Sets parentActivity, which the item click, menu click and showMenu rely on; onAttach sets
     * it again for a fragment re-created by the system.
     */
    public static UserProgramsFragment newInstance(MainActivity parentActivity) {
        UserProgramsFragment fragment = null;
        try {
            fragment = new UserProgramsFragment();
            fragment.setParentActivity(parentActivity);
        } catch (Exception ex) {
            return null;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The singleton flag is set to 1 on every creation; a failure there is swallowed so
            // the arguments below are still read.
            try {
                SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(1);
            } catch (Exception ex) {
            }
            // Arguments exist only when the fragment came from newInstance(String, String); the
            // other factory sets none, so both fields then stay null.
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        } catch (Exception ex) {

        }
    }

    Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // ctx comes from the container and is later cast to Activity and MainActivity, so it
            // has to be the host's context; a null container throws here and the method returns
            // null, leaving the fragment without a view.
            ctx = container.getContext();
            rootView = inflater.inflate(R.layout.fragment_user_programs, container, false);
            fabAddProgram = (FloatingActionButton) rootView.findViewById(R.id.fabAddProgram);
            fabAddProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same flag as in onCreate is set to 1 again before the editor opens.
                        try {
                            SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(1);
                        } catch (Exception ex) {
                        }
                        try {
                            // The editor is started through the host activity, so its result goes
                            // to MainActivity under REQUESTCODE_USERRECIPEEDITOR and not to this
                            // fragment's onActivityResult.
                            Intent k = new Intent(ctx, UserRecipeEditorActivity.class);
                            ((Activity) ctx).startActivityForResult(k, MainActivity.REQUESTCODE_USERRECIPEEDITOR);
                        } catch (Exception ex1) {

                        }
                    } catch (Exception ex) {

                    }
                }
            });
            llPrograms = (LinearLayout) rootView.findViewById(R.id.llPrograms);
            wczytajProgramyWlasne = (Button) rootView.findViewById(R.id.wczytajProgramyWlasne);
            wczytajProgramyWlasne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        // Asks for confirmation first; choosing no closes the dialog and nothing
                        // else happens.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(R.string.question);
                        builder.setMessage(R.string.przepisy_downloadwczytaj);
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Write permission is checked before read permission. Each missing
                                // one is requested through the fragment, so the answer comes back
                                // to onRequestPermissionsResult here, where codes 647 and 648
                                // carry on toward the same picker.
                                if (ActivityCompat.checkSelfPermission((MainActivity) view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , 647);
                                } else if (ActivityCompat.checkSelfPermission((MainActivity) view.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                                            , 648);
                                } else {
                                    //pick the zip file starting in downloads
                                    try {
                                        // Opens a zip picker under request code 100, which
                                        // onActivityResult handles; if starting this intent with a
                                        // Downloads path as its data throws, a second intent
                                        // carrying only the MIME type is tried.
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                                        intent.setDataAndType(uri, "application/zip");
                                        startActivityForResult(intent, 100);
                                    } catch (Exception ex) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                            intent.setType("application/zip");
                                            startActivityForResult(intent, 100);
                                        } catch (Exception ex1) {

                                        }
                                    }
                                }
                            }

                        });
                        AlertDialog dlgAlert = builder.create();
                        dlgAlert.show();
                    } catch (Exception ex) {

                    }
                }
            });
            zapiszProgramyWlasne = (Button) rootView.findViewById(R.id.zapiszProgramyWlasne);
            zapiszProgramyWlasne.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                // An empty user program list hides and disables the
                                                                // button and stops here; if reading the list throws,
                                                                // the confirmation dialog is shown anyway.
                                                                MainActivity mainActivity = ((MainActivity) view.getContext());
                                                                if (mainActivity.programLoader.getUserProgram().size() == 0) {
                                                                    zapiszProgramyWlasne.setEnabled(false);
                                                                    zapiszProgramyWlasne.setVisibility(View.GONE);
                                                                    return;
                                                                }
                                                            } catch (Exception ex) {

                                                            }
                                                            try {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                                                builder.setTitle(R.string.attention);
                                                                builder.setMessage(R.string.czyZapisacPrzepisyWlasne);
                                                                builder.setNegativeButton(R.string.no, null);
                                                                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        try {
                                                                            // With write permission held the export runs at
                                                                            // once; otherwise code 547 is requested and
                                                                            // onRequestPermissionsResult calls zapiszDoPliku
                                                                            // when it is granted.
                                                                            if (ActivityCompat.checkSelfPermission((MainActivity) view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                                                                        , 547);
                                                                            } else {
                                                                                zapiszDoPliku();
                                                                            }
                                                                        } catch (Exception ex) {
                                                                            Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                });
                                                                AlertDialog dlgAlert = builder.create();
                                                                dlgAlert.show();
                                                            } catch (Exception ex) {
                                                                Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    }
            );
            // Any exception while wiring the views makes the method return null instead of
            // rootView.
            return rootView;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes the decrypted XML from unzip, saves every przepis element as a user recipe through
     * zapiszWczytanyPrzepis, then reloads the host's program loader and the grid. Each field is
     * taken from the first element of that name anywhere below the przepis element, compared
     * without case; the number and iconPath elements written on export are not read back. A null
     * document from a parse failure throws at getElementsByTagName, which ends the method in the
     * outer catch with no toast and no reload.
     */
    public void wczytajPlikZprzepisami(String xml) {
        try {
            //Test, czy bufor niepusty
            if (xml.equals("")) {
                Toast.makeText(ctx, getString(R.string.bladWczytaniaPrzepisyWlasne) + " 1", Toast.LENGTH_LONG).show();
            } else {
                //Luka po skladowych
                Document dokument = convertStringToDocument(xml);
                NodeList skladowe = dokument.getElementsByTagName("przepis");
                int ileSkladowych = skladowe.getLength();
                String nazwa = "";
                String opis = "";
                String przepis = "";
                String skladniki = "";
                String szybkie = "";
                String sterowanie = "";
                String sciezka = "";
                // The index i is both the DOM position of the recipe and the nr attribute searched
                // for below, which export writes as the list position, so the two match when the
                // file came from zapiszDoPliku.
                for (int i = 0; i < ileSkladowych; ++i) {
                    try {
                        Node skladowa = skladowe.item(i);
                        if (skladowa == null) continue;
                        try {
                            //nazwa
                            Node skladowaXml = getForName("name", skladowa);
                            if (skladowaXml != null) nazwa = skladowaXml.getTextContent();
                        } catch (Exception ex) {

                        }
                        try {
                            //opis
                            Node skladowaXml = getForName("describe", skladowa);
                            if (skladowaXml != null) opis = skladowaXml.getTextContent();
                        } catch (Exception ex) {

                        }
                        try {
                            //przepis
                            Node skladowaXml = getForName("recipe", skladowa);
                            if (skladowaXml != null) przepis = skladowaXml.getTextContent();
                        } catch (Exception ex) {

                        }
                        try {
                            //skladniki
                            Node skladowaXml = getForName("elements", skladowa);
                            if (skladowaXml != null) skladniki = skladowaXml.getTextContent();
                        } catch (Exception ex) {

                        }
                        try {
                            //szybkie-nagrzewanie
                            Node skladowaXml = getForName("szybkinagrzew", skladowa);
                            if (skladowaXml != null) szybkie = skladowaXml.getTextContent();
                        } catch (Exception ex) {

                        }
                        try {
                            //sciezka
                            Node skladowaXml = getForName("path", skladowa);
                            if (skladowaXml != null) sciezka = skladowaXml.getTextContent();
                        } catch (Exception ex) {

                        }
                        try {
                            //sterowanie - raw content between <control nr="i"> and </control>
                            int pocz = xml.indexOf("<control nr=\"" + i + "\">");
                            int konc = pocz != -1 ? xml.indexOf("</control>", pocz) : -1;
                            sterowanie = pocz != -1 && konc != -1 ? xml.substring(pocz + (i > 9 ? 17 : 16), konc) : "";
                        } catch (Exception ex) {
                            Toast.makeText(ctx, getString(R.string.bladWczytaniaPrzepisyWlasne) + " 2", Toast.LENGTH_LONG).show();
                            sterowanie = "";
                        }
                        //zapisz przepis
                        zapiszWczytanyPrzepis(nazwa, opis, przepis, skladniki, szybkie, sterowanie, sciezka);
                    } catch (Exception ex) {
                        // Reached when the recipe's own steps throw outside their per-field
                        // catches; error 3 is shown and the loop goes on with the next recipe.
                        Toast.makeText(ctx, getString(R.string.bladWczytaniaPrzepisyWlasne) + " 3", Toast.LENGTH_LONG).show();
                    }
                }
                // Shown once after the loop no matter how individual recipes fared, including when
                // no przepis element was found.
                Toast.makeText(ctx, getString(R.string.wczytanePrzepisyWlasne), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            return;
        }
        // setUserReload(true) is called after the thread object is made but before start, so the
        // flag is in place when the loader begins; a ctx that is not a MainActivity, or a missing
        // loader, skips the reload.
        try {
            //przeladuj program
            Thread t1 = new Thread(((MainActivity) ctx).programLoader);
            ((MainActivity) ctx).programLoader.setUserReload(true);
            t1.start();
        } catch (Exception ex) {

        }
        // Waits 200 ms on the calling thread, then calls onResume directly to rebuild the grid
        // from the loader's user program list; onResume itself waits another 600 ms.
        try {
            //odswiez obraz
            Thread.sleep(200);
            onResume();
        } catch (Exception ex) {

        }
    }

    /**
     * Stores one imported recipe in a new folder under the app's private USER/RECIPE directory as
     * name.txt, szybkinagrzew.txt, opis.txt, skladniki.txt, przepis.txt and sterowanie.txt, plus
     * an optional image.png. The folder name is p followed by the cleaned, trimmed recipe name,
     * made unique by a counter; the folder itself is created by the first saveToFileWithPath call.
     * A failure to build the path returns before any file is written.
     */
    public void zapiszWczytanyPrzepis(String nazwa, String opis, String przepis, String skladniki, String szybkie, String sterowanie, String sciezka) {

        String pathUser = "";
        try {
            String fileName = "p" + ToolsFunction.clearSafeText(nazwa).trim();
            // getDir returns a folder private to the app, and RECIPE is created beneath it when
            // missing.
            File secretFolderUser = ctx.getDir("USER", Context.MODE_PRIVATE);
            if (!secretFolderUser.exists()) {
                secretFolderUser.mkdirs();
            }
            File secretFolderDownload = new File(secretFolderUser, "RECIPE");
            if (!secretFolderDownload.exists()) {
                secretFolderDownload.mkdirs();
            }
            // Counts up from 1 while a recipe folder of that name exists in RECIPE (the counter is
            // part of the name from 2 on). A suffix is appended only when the counter passed 1.
            int i = 1;
            boolean success;
            do {
                File fileToRead = new File(secretFolderDownload, i > 1 ? fileName + i : fileName);
                success = fileToRead.exists();
                if (success) {
                    i += 1;
                }
            } while (success);
            // Example: if the cleaned name gives pCake and folders pCake and pCake2 already exist,
            // the loop tests pCake, pCake2 and pCake3 and stops at i = 3, so the new folder is
            // pCake3; with no clash i stays 1 and the plain name is used.
            if (i > 1) fileName = fileName + String.valueOf(i);
            try {
                File file = new File(secretFolderDownload, fileName);
                pathUser = file.getPath();
            } catch (Exception ex) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
        // getBytes uses the platform default charset; a null field throws inside its own try, so
        // only that one file is skipped and the rest are still written.
        try {
            saveToFileWithPath("name.txt", nazwa.getBytes(), pathUser);
        } catch (Exception ex) {

        }
        try {
            saveToFileWithPath("szybkinagrzew.txt", szybkie.getBytes(), pathUser);
        } catch (Exception ex) {

        }
        try {
            saveToFileWithPath("opis.txt", opis.getBytes(), pathUser);
        } catch (Exception ex) {

        }
        try {
            saveToFileWithPath("skladniki.txt", skladniki.getBytes(), pathUser);
        } catch (Exception ex) {

        }
        try {
            saveToFileWithPath("przepis.txt", przepis.getBytes(), pathUser);
        } catch (Exception ex) {

        }
        try {
            saveToFileWithPath("sterowanie.txt", sterowanie.getBytes(), pathUser);
        } catch (Exception ex) {

        }
        try {
            //zrob ikone
            try {
                // unzip leaves the archive's icons in Downloads under their entry names, which
                // export built from the program name, so the icon is looked up by the recipe's
                // display name rather than by the folder name.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                String fileName = path + "/" + nazwa + ".png";
                File imgFile = new File(fileName);
                File destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                // A name that resolves to a place outside Downloads returns from the whole method;
                // the text files are already written by then, so only the icon is left out.
                if (!imgFile.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator)) {
                    return;
                }
                if (imgFile.exists()) {
                    // The bitmap is decoded and re-encoded as PNG at quality 100 into image.png,
                    // and the copy in Downloads is then deleted; a file that does not decode gives
                    // a null bitmap, compress throws, and the recipe stays without an icon.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    saveToFileWithPath("image.png", baos.toByteArray(), pathUser);
                    imgFile.delete();
                }
            } catch (Exception ex) {

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Writes data to path/nameFile, creating the folders of path first and replacing any existing
     * file. A folder that cannot be created shows a toast and writes nothing; null data and write
     * errors are dropped without a message, and the stream is closed in finally either way.
     */
    public void saveToFileWithPath(String nameFile, byte[] data, String path) {
        try {
            File destinationDir = new File(path);
            if (!destinationDir.exists()) {
                boolean dirCreated = destinationDir.mkdirs();

                if (!dirCreated) {
                    Toast.makeText(ctx, R.string.non_save_recipe_files, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            File file = new File(destinationDir, nameFile);
            boolean fileCreated = file.exists();
            if (data != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(data);
                } catch (Exception e) {
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Searches only below node, not node itself: an element's children are handed to the NodeList
     * overload, and a null or non-element node gives null.
     */
    public Node getForName(String name, Node node) {
        //Czy to ta skladowa
        try {
            if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
                //Przetwarzaj dalej
                Node wynik = getForName(name, node.getChildNodes());
                return wynik;
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Depth-first search in document order, comparing names without case; the first match wins,
     * even when it sits deep inside an earlier sibling. Example: in
     * <przepis><a><name>x</name></a><name>y</name></przepis>, looking up name from przepis returns
     * the element holding x. Text and other non-element nodes are passed over.
     */
    public Node getForName(String name, NodeList nodes) {
        if (nodes != null) {
            //Przejdz po wszystkich
            try {
                for (int i = 0; i < nodes.getLength(); i++) {
                    //Pobierz informacje o skladowej
                    Node skladowa = nodes.item(i);
                    //reaguj wylacznie na elementy
                    if (skladowa.getNodeType() == Node.ELEMENT_NODE) {
                        //Czybyz to skladowa szukana
                        if (skladowa.getNodeName().equalsIgnoreCase(name)) {
                            //To ona
                            return skladowa;
                        } else {
                            //A moze ktoras z podskladowych
                            Node wynik = getForName(name, skladowa);
                            //sprawdz
                            if (wynik != null) {
                                //Element podrzedny
                                return wynik;
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        //nie ma - koniec
        return null;
    }

    /**
     * Parses the XML string into a DOM document, or returns null when no parser can be made or the
     * text is not well-formed.
     */
    private static Document convertStringToDocument(String xmlStr) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A parser that rejects one of these features throws, and the features after it in
            // this block are not set, but parsing still goes ahead.
            try {
                // no DOCTYPE and no external entities in imported files
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ex) {

            }
            DocumentBuilder builder;
            try {
                builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));
                return doc;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Reads the content behind uri as text line by line and joins the lines with no separator, so
     * line breaks are lost; any failure yields an empty string, and try-with-resources closes the
     * reader.
     */
    private String readXMLFromUri(Uri uri) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getContext().getContentResolver().openInputStream(uri)))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Exports the host's user program list: builds one XML text with a przepis element for each
     * program, copies each program's image.png into Downloads as <name>.png, Base64-encodes and
     * encrypts the XML, writes it to Downloads and hands every written name to saveZipFile. An
     * exception while building the XML shows a toast and writes nothing.
     */
    public void zapiszDoPliku() {
        StringBuilder bufor = new StringBuilder();
        ArrayList<String> fileList = new ArrayList<>();
        try {
            //user program
            OvenProgramsArray userProgram = ((MainActivity) rootView.getContext()).programLoader.getUserProgram();
            int size = userProgram.size();
            //tu program wlasny
            String xml = "";
            // An empty list leaves xml empty, and the file written below then holds only the
            // encoded empty text.
            if (userProgram.size() > 0) {
                xml += "<przepisywlasne>";
                for (int i = 0; i < size; i++) {
                    String index = Integer.toString(i);
                    xml += "<przepis>";
                    //numer
                    xml += "<number>";
                    xml += userProgram.get(i).getNumber();
                    xml += "</number>";
                    //nazwa
                    xml += "<name>";
                    // The raw name is escaped for the XML but used unescaped as the icon file
                    // name, which is the name zapiszWczytanyPrzepis looks for on import.
                    String filename = userProgram.get(i).getName();
                    xml += TextUtils.htmlEncode(filename);
                    xml += "</name>";
                    //sciezka
                    xml += "<path>";
                    String pathUser = userProgram.get(i).getPath();
                    xml += pathUser;
                    xml += "</path>";
                    //opis
                    xml += "<describe>";
                    xml += TextUtils.htmlEncode(userProgram.get(i).getDescribe());
                    xml += "</describe>";
                    //przepis
                    xml += "<recipe>";
                    xml += TextUtils.htmlEncode(userProgram.get(i).getRecipe());
                    xml += "</recipe>";
                    //skladniki
                    xml += "<elements>";
                    xml += TextUtils.htmlEncode(userProgram.get(i).getElements());
                    xml += "</elements>";
                    //szybkinagrzew
                    xml += "<szybkinagrzew>";
                    xml += userProgram.get(i).getSzybkinagrzew().toString();
                    xml += "</szybkinagrzew>";
                    //sterowanie - do zapisania sterowania
                    xml += "<control nr=\"" + i + "\">";
                    String tempControl = "";
                    try {
                        //obsluga etapow
                        String etapy = "<d>";
                        // Stage markup from getEtapXML is wrapped in a d element; if reading the
                        // stages throws, tempControl stays empty and an empty control element is
                        // written, so the program is still exported.
                        for (int j = 0; j < userProgram.get(i).getControl().getCountEtaps(); j++) {
                            etapy += userProgram.get(i).getControl().get(j).getEtapXML();
                        }
                        tempControl = etapy + "</d>";
                    } catch (Exception ex) {

                    }
                    xml += tempControl;
                    xml += "</control>";
                    //iconPath
                    xml += "<iconPath>";
                    xml += userProgram.get(i).getIconPath().toString();
                    xml += "</iconPath>";
                    xml += "</przepis>";
                    //zapisz ikone
                    try {
                        try {
                            // Only programs whose folder holds image.png get an icon; it is
                            // decoded and re-encoded as PNG at quality 100, and its name joins
                            // fileList so it ends up in the zip.
                            File secretFileUser = new File(pathUser + "/image.png");
                            if (secretFileUser.exists()) {
                                Bitmap myBitmap = BitmapFactory.decodeFile(secretFileUser.getAbsolutePath());
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                saveToFileInDownload(filename + ".png", baos.toByteArray());
                                fileList.add(filename + ".png");
                            }
                        } catch (Exception ex) {

                        }
                    } catch (Exception ex) {

                    }
                }
                xml += "</przepisywlasne>";
            }
            // The texts are escaped for XML; the stage markup goes in as it is.
            bufor.append(xml);
        } catch (Exception ex) {
            Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
            return;
        }
        String data = "";
        try {
            try {
                // Builds a twelve-digit stamp: four-digit year, then month (Calendar months start
                // at 0, hence the +1), day, hour on a 24-hour clock and minute, each padded to two
                // digits. It names both the XML file and the zip, so two exports within the same
                // minute share names and the later one overwrites the earlier.
                Date dt = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(dt);
                data = Integer.toString(c.get(Calendar.YEAR));
                data += String.format("%02d", (c.get(Calendar.MONTH) + 1));
                data += String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
                data += String.format("%02d", c.get(Calendar.HOUR_OF_DAY));
                data += String.format("%02d", (c.get(Calendar.MINUTE)));
            } catch (Exception ex) {

            }
            try {
                String fileName = "NormeRia_" + data + ".xml";
                // The XML name joins the list after the icons, so the zip holds the icons first
                // and the XML entry last.
                fileList.add(fileName);
                String cFile = bufor.toString();
                String encoded = "";
                try {
                    // The XML bytes are Base64-encoded with CRLF line breaks, and
                    // ToolsFunction.encrypt is applied to that Base64 text; unzip undoes the steps
                    // in reverse order, decrypting first and decoding second. If encrypt throws,
                    // the Base64 text is written as it is.
                    encoded = Base64.encodeToString(bufor.toString().getBytes(), Base64.CRLF);
                    cFile = encoded;
                } catch (Exception ex) {

                }
                try {
                    cFile = ToolsFunction.encrypt(encoded);
                } catch (Exception ex1) {

                }
                // The XML file is written to Downloads first because saveZipFile reads each listed
                // name from there and deletes it once zipped.
                saveToFileInDownload(fileName, cFile.getBytes());
                saveZipFile(fileList, "NormeRia_" + data);
            } catch (Exception ex) {
                Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates prefix.zip in Downloads and adds each listed file found there as an entry named
     * after the file, deleting each file once it is copied. An exception ends the method with no
     * toast, and only full success shows the message with the archive's name.
     */
    public void saveZipFile(ArrayList<String> fileList, String prefix) {
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            FileOutputStream f = new FileOutputStream(path + "/" + prefix + ".zip");
            ZipOutputStream zos = new ZipOutputStream(f);
            for (int i = 0; i < fileList.size(); i++) {
                File fileToZip = new File(path, fileList.get(i));
                // Names in the list that do not exist, such as an icon whose write failed, are
                // skipped without a message.
                if (fileToZip.exists()) {
                    FileInputStream fi = new FileInputStream(fileToZip);
                    zos.putNextEntry(new ZipEntry(fileToZip.getName()));
                    byte[] buffer = new byte[1024];
                    int len;
                    // FileInputStream.read returns -1 at the end and, with a 1024-byte buffer,
                    // otherwise at least 1, so the loop ends exactly at end of file.
                    while ((len = fi.read(buffer)) >= 0) {
                        zos.write(buffer, 0, len);
                    }
                    fi.close();
                    //usun to
                    fileToZip.delete();
                }
            }
            zos.close();
            f.close();
            Toast.makeText(ctx, getString(R.string.powiodlosiePrzepisyWlasne) + " " + prefix + ".zip", Toast.LENGTH_LONG).show();

        } catch (Exception ex) {

        }
    }


    /**
     * Adds the given programs to llPrograms as rows of two RecipeItem views, each sized by width,
     * which onResume passes as half the window width. Example: five programs give rows for i = 0,
     * 2 and 4; the last row stops after one item because index 5 fails the size check. A null list
     * adds nothing.
     */
    private void loadPrograms(View view, int width, OvenProgramsArray itms) {
        try {
            LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            LLParams.setMargins(10, 15, 10, 0);
            if (itms == null) return;
            for (int i = 0; i < itms.size(); i += 2) {
                LinearLayout newLinearRightLay = new LinearLayout(view.getContext());
                newLinearRightLay.setOrientation(LinearLayout.HORIZONTAL);
                for (int x = 0; x < 2; x++) {
                    if (x + i >= itms.size()) break;
                    RecipeItem item = new RecipeItem(view.getContext());
                    item.setType(RecipeItem.RecipeItmTyp.USER);
                    item.setUserProgram(itms.get(x + i));
                    item.setWidthHeigth(width);
                    item.setPadding(5, 10, 5, 5);
                    // A tap hands the item's program to parentActivity.loadProgram; a null
                    // parentActivity makes the tap do nothing.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                parentActivity.loadProgram(((RecipeItem) v).getOvenProgram());
                            } catch (Exception ex) {
                            }
                        }
                    });
                    // The tapped item is stored on parentActivity before the popup opens, since
                    // the popup's clicks go to parentActivity as its OnMenuItemClickListener.
                    item.setMenuPopup(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try {
                                parentActivity.setRecipeItm(item);
                                showMenu(view);
                            } catch (Exception ex) {

                            }
                        }
                    });
                    newLinearRightLay.addView(item);
                }
                llPrograms.addView(newLinearRightLay);
            }
        } catch (Exception ex) {

        }


    }

    @Override
    public void
    onRequestPermissionsResult(int requestCode,
                               String[] permissions,
                               int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode,
                    permissions,
                    grantResults);
            // Code 547 is the export's write request; granting it runs the export that was
            // waiting.
            if (requestCode == 547) {
                // An empty result array, which the platform passes when a request is interrupted,
                // leads to nothing for all three codes.
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        zapiszDoPliku();
                    } else {
                        Toast.makeText(ctx, getString(R.string.brakUprawnienPlik), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Code 647 is the import's write request; once it is granted, read permission is
            // checked next, and 648 is requested when it is missing, matching the order used by
            // the import button.
            if (requestCode == 647) {
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.checkSelfPermission((MainActivity) rootView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                                    , 648);
                        } else {
                            //pick the zip file starting in downloads
                            try {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                                intent.setDataAndType(uri, "application/zip");
                                startActivityForResult(intent, 100);
                            } catch (Exception ex) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("application/zip");
                                    startActivityForResult(intent, 100);
                                } catch (Exception ex1) {

                                }
                            }
                        }
                    } else {
                        Toast.makeText(ctx, getString(R.string.brakUprawnienPlik_wczytaj), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Code 648 is the import's read request and, once granted, opens the same picker; here
            // the fallback intent is not wrapped in its own try, so its failure is caught only by
            // the method-wide catch.
            if (requestCode == 648) {
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //pick the zip file starting in downloads
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                            intent.setDataAndType(uri, "application/zip");
                            startActivityForResult(intent, 100);
                        } catch (Exception ex) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("application/zip");
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        Toast.makeText(ctx, getString(R.string.brakUprawnienPlik_wczytaj), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only code 100 with RESULT_OK is imported; a cancelled pick, and any other request
            // code delivered to this fragment, shows error 5.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                // unzip returns an empty string when the archive has no usable xml entry or
                // decrypting fails, which shows error 4; a null result intent throws here and
                // shows error 6.
                String resultXml = unzip(data.getData());
                if (!resultXml.isEmpty()) {
                    wczytajPlikZprzepisami(resultXml);
                } else {
                    Toast.makeText(ctx, getString(R.string.bladWczytaniaPrzepisyWlasne) + " 4", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ctx, getString(R.string.bladWczytaniaPrzepisyWlasne) + " 5", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(ctx, getString(R.string.bladWczytaniaPrzepisyWlasne) + " 6", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Extracts every entry of the picked archive into Downloads and returns the decoded text of
     * the xml entry, or an empty string when there is none or anything fails. The icon files stay
     * in Downloads so that zapiszWczytanyPrzepis can pick them up by name and delete them.
     */
    private String unzip(Uri uri) {
        try {
            int BUFFER_SIZE = 1024;
            String resPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            File destinationDir = new File(resPath);
            if (!destinationDir.exists()) {
                boolean dirCreated = destinationDir.mkdirs();
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                ParcelFileDescriptor parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                ZipInputStream zis = new ZipInputStream(fileInputStream);
                ZipEntry zipEntry = zis.getNextEntry();
                String retValue = "";
                while (zipEntry != null) {
                    String fileName = zipEntry.getName();
                    // Entry names are joined to the Downloads path as they stand, so a name with
                    // folders lands in a matching subfolder, created just below.
                    File newFile = new File(resPath + File.separator + fileName);
                    // skip entries that would be written outside the target directory
                    if (!newFile.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator)) {
                        zis.closeEntry();
                        zipEntry = zis.getNextEntry();
                        continue;
                    }
                    System.out.println("Unzipping to " + newFile.getAbsolutePath());
                    // Creates the folders an entry name implies before the file is opened for
                    // writing.
                    new File(newFile.getParent()).mkdirs();
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    // the xml entry holds the encrypted, Base64-encoded recipes
                    if (fileName.indexOf("xml") > 0) {
                        // indexOf greater than 0 means xml appears somewhere in the name but not
                        // at its very start, as in the timestamped .xml file export writes. The
                        // file is read back from Downloads right after its bytes are written,
                        // decoded and then deleted; when several entries match, the last one's
                        // result is returned.
                        String resXml = readUserFile(fileName, destinationDir);
                        retValue = "";
                        try {
                            // If decrypt throws, retValue stays empty, and decoding that empty
                            // text gives an empty result, so onActivityResult shows error 4.
                            retValue = ToolsFunction.decrypt(resXml);
                        } catch (Exception ex) {

                        }
                        try {
                            retValue = new String(Base64.decode(retValue, Base64.CRLF));
                        } catch (Exception ex) {

                        }
                        try {
                            newFile.delete();
                        } catch (Exception ex) {

                        }
                    }
                    // Entries other than the xml one, such as icons, are left in place in
                    // Downloads.
                    fos.close();
                    zis.closeEntry();
                    zipEntry = zis.getNextEntry();
                }
                zis.closeEntry();
                zis.close();
                fileInputStream.close();
                return retValue;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Reads the whole file nameFile inside destinationDir as text, in 1024-byte chunks, using the
     * platform default charset; a missing or unreadable file gives an empty string.
     */
    public String readUserFile(String nameFile, File destinationDir) {
        String data = "";
        try {
            try {
                File file = new File(destinationDir, nameFile);
                if (!file.exists()) return data;
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    byte[] inputBuffer = new byte[1024];
                    StringBuffer buffer = new StringBuffer();
                    int len;
                    while ((len = inputStream.read(inputBuffer)) > 0) {
                        buffer.append(new String(inputBuffer, 0, len));
                    }
                    data = buffer.toString();
                } catch (FileNotFoundException e) {

                } catch (IOException e) {

                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {

                    }
                }
            } catch (Exception ex) {

            }
        } catch (Exception ex) {

        }
        return data;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            //Dodaj dane w lay
            if (rootView != null) {
                // Each grid item gets half the window width, so two fit in a row.
                int ww = SettingsSingleton.getInstance().getWindowWidth() / 2;

                MainActivity mainActivity = ((MainActivity) rootView.getContext());

                OvenProgramsArray userProgramTmp = mainActivity.programLoader.getUserProgram();

                // Waits 600 ms on the main thread before touching the views; the program list
                // reference was taken just before the wait.
                Thread.sleep(600);
                // The list is cleared, then rebuilt when there are programs. The save button is
                // shown exactly when the list is non-empty.
                llPrograms.removeAllViews();
                if (userProgramTmp.size() > 0) {
                    loadPrograms(rootView, ww, userProgramTmp);
                }
                if (userProgramTmp.size() == 0) {
                    zapiszProgramyWlasne.setEnabled(false);
                    zapiszProgramyWlasne.setVisibility(View.GONE);
                } else {
                    zapiszProgramyWlasne.setEnabled(true);
                    zapiszProgramyWlasne.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the user program menu anchored to the tapped view, with parentActivity handling the
     * clicks; a null parentActivity makes the constructor throw and no menu appears.
     */
    public void showMenu(View view) {
        try {
            PopupMenu popup = new PopupMenu(parentActivity, view);
            popup.setOnMenuItemClickListener(parentActivity);
            popup.inflate(R.menu.user_program_menu);
            popup.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Forwards uri to the host listener, and does nothing once onDetach has cleared it or when
     * onAttach never set it.
     */
    public void onButtonPressed(Uri uri) {
        try {
            if (mListener != null) {
                mListener.onFragmentInteraction(uri);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Writes data to Downloads/nameFile, creating Downloads if needed and replacing any file of
     * that name. Unlike saveToFileWithPath, every failure here shows the save error toast,
     * including null data and a stream that could not be opened.
     */
    public void saveToFileInDownload(String nameFile, byte[] data) {
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            File destinationDir = new File(path);
            if (!destinationDir.exists()) {
                boolean dirCreated = destinationDir.mkdirs();

                if (!dirCreated) {
                    Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            File file = new File(destinationDir, nameFile);
            boolean fileCreated = file.exists();
            if (data != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(data);
                } catch (Exception e) {
                    Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        } else {
                            Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(ctx, getString(R.string.bladZapisuPrzepisyWlasne), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // parentActivity is taken from the host again here, so a fragment the system
            // re-creates without going through newInstance(MainActivity) still has it.
            if (context instanceof MainActivity) parentActivity = (MainActivity) context;
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                // This exception lands in the catch just below, so attaching to a host without the
                // interface completes with mListener left null and onButtonPressed then does
                // nothing.
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Clearing the listener turns onButtonPressed into a no-op after detach.
            mListener = null;
        } catch (Exception ex) {

        }
    }

    /**
     * Not stored in the arguments, so it is set through newInstance(MainActivity) and again in onAttach.
     */
    public void setParentActivity(MainActivity parentActivity) {
        try {
            this.parentActivity = parentActivity;
        } catch (Exception ex) {

        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with its uri while a listener is set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
