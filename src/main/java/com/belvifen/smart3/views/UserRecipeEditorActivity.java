/*
 * Edits one user recipe that is stored as a directory of separate files: name.txt,
 * szybkinagrzew.txt, opis.txt, skladniki.txt, przepis.txt, sterowanie.txt (the stage control as
 * XML) and image.png. onCreate calls loadRecipe to fill the shared OvenProgram from an existing
 * directory, or leaves it fresh when no path was passed. It then binds three tabs of fields and up
 * to three stage panels to that model, using updateEtaps and visibilityEtaps after every stage
 * change. The save button copies the fields back into the model and writes each one through
 * saveToFile. saveToFile and the save handler share the zapisNieudany flag, so the activity
 * returns RESULT_OK only if every write succeeded.
 */
package com.belvifen.smart3.views;

import normeria.com.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvifen.smart3.MainActivity;
import com.belvifen.smart3.OvenSingleton;
import com.belvifen.smart3.SettingsSingleton;
import com.belvifen.smart3.devices.Oven;
import com.belvifen.smart3.devices.oven.OvenProgram;
import com.belvifen.smart3.misc.ToolsFunction;
import com.belvifen.smart3.views.panels.ComplitEtapPanel;
import com.belvifen.smart3.views.panels.FunctionPanel;
import com.belvifen.smart3.xml.SaxOvenProgram;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Also receives image picks from the popup menu and stage function choices through
 * onActivityResult.
 */
public class UserRecipeEditorActivity extends AppCompatActivity
        implements PopupMenu.OnMenuItemClickListener {

/**
 * Intent extra key for the recipe directory path; without it the activity starts a new recipe.
 */
public static String USER_RECIPE_PATH="recipe_path";
    /**
     * Request code for picking an image from storage; onActivityResult matches on it.
     */
    public static int RESULT_LOAD_IMAGE = 300;
    /**
     * Request code for taking a photo with the camera app.
     */
    public static int REQUEST_CAMERA = 400;

    /**
     * Set to true once a gallery or camera image has been placed in imgPhoto.
     */
    boolean isNewImg;

    /**
     * Panels for stages 1 to 3; each is bound to the control stage of the same 1-based number.
     */
    ComplitEtapPanel etap1,etap2,etap3;
    TabHost tabHost;
    ImageView imgPhoto,imgAddEtap2,imgAddEtap3;
    Button btnSave,btnCancel;
    EditText edRecipe, edDesc,edName,edElements;
    /**
     * Model shared by the load, the widgets and the save; its path chooses the directory that
     * saveToFile writes into.
     */
    OvenProgram ovenProgram;
    /**
     * Lets the anonymous listeners refer to the activity.
     */
    UserRecipeEditorActivity thisActivity;
    /**
     * An empty value means a new recipe; the first save replaces it with the created directory, so
     * later saves reuse that directory.
     */
    String pathRecipe;
    /**
     * Set by saveToFile when a file of the recipe could not be written.
     */
    boolean zapisNieudany;
    private FunctionPanel fpFastHeat_user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_user_recipe_editor);

            try {
                // Marks no program as ready and flags that a user program edit is open; a failure
                // here does not stop setup.
                OvenSingleton.getInstance().getOvenEtaps().setiProgramGotowy(0);
                SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(1);
            } catch (Exception exGT){};

            isNewImg=false;
            thisActivity=this;
            getSupportActionBar().setTitle(R.string.recip_edit_title);
            Bundle b= getIntent().getExtras();
            if (b!=null) {
                pathRecipe = b.getString(USER_RECIPE_PATH);
            };
            // Normalises a missing extra to the empty string, which loadRecipe treats as a new
            // recipe.
            if (pathRecipe==null) pathRecipe="";
            ovenProgram=new OvenProgram();
            // Must run before the widgets are filled below, because they copy their text from
            // ovenProgram.
            loadRecipe(pathRecipe);

            tabHost = (TabHost) findViewById(R.id.tabHost);
            // A TabHost found through findViewById needs setup() before addTab can be called.
            tabHost.setup();

            //Tab 1
            TabSpec spec1 = tabHost.newTabSpec(getString(R.string.recip_edit_info));
            spec1.setContent(R.id.tabDescribe);
            spec1.setIndicator(getString(R.string.recip_edit_info));

            tabHost.addTab(spec1);

            //Tab 2
            TabSpec spec2 = tabHost.newTabSpec(getString(R.string.recip_edit_recipe));
            spec2.setContent(R.id.tabRecipe);
            spec2.setIndicator(getString(R.string.recip_edit_recipe));

            tabHost.addTab(spec2);

            //Tab 3
            TabSpec spec3 = tabHost.newTabSpec(getString(R.string.recip_edit_control));
            spec3.setContent(R.id.tabControl);
            spec3.setIndicator(getString(R.string.recip_edit_control));

            tabHost.addTab(spec3);

            edRecipe = (EditText) findViewById(R.id.edRecipe);
            edRecipe.setText(ovenProgram.getRecipe());

            edDesc = (EditText) findViewById(R.id.edDescrive);
            edDesc.setText(ovenProgram.getDescribe());

            edName = (EditText) findViewById(R.id.edRecipeName);
            edName.setText(ovenProgram.getName());


            try {
                if (ovenProgram.getSzybkinagrzew() > 0) {
                    fpFastHeat_user.setChecked(true);
                } else {
                    fpFastHeat_user.setChecked(false);
                }
            } catch (Exception exFF) {
            }

            edElements=(EditText)findViewById(R.id.edElements);
            edElements.setText(ovenProgram.getElements());

            imgPhoto = (ImageView)findViewById(R.id.imgFoto);
            // Sizes the photo from the window height, e.g. a 1000 px tall window gives 350 px high
            // and 490 px wide (1.4 times the height).
            int hi=(int) (SettingsSingleton.getInstance().getWindowHeigth()*0.35);
            imgPhoto.getLayoutParams().height = hi;
            imgPhoto.getLayoutParams().width = (int) (hi * 1.4);

            imgPhoto.setOnClickListener (new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });

            // loadRecipe sets an icon path only when image.png exists in the recipe directory.
            if (!ovenProgram.getIconPath().isEmpty()) {
                imgPhoto.setImageBitmap(BitmapFactory.decodeFile(ovenProgram.getIconPath()));
            }

            etap1 = (ComplitEtapPanel) findViewById(R.id.cepEtap1);
            etap1.setEtapNo(1);

            imgAddEtap2 = (ImageView) findViewById(R.id.imgAddEtap2);
            // Adds a second stage. Panel 2 is bound only if the control really holds two stages
            // afterwards; then the add button is hidden and the panel is shown.
            imgAddEtap2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ovenProgram.getControl().setEtap(new Oven());
                        if (ovenProgram.getControl().size()>=2) {
                            etap2.setOven(ovenProgram.getControl().getEtap(2));
                        }
                        visibilityEtaps();
                    } catch (Exception exAE2){};
                }
            });

            etap2 = (ComplitEtapPanel) findViewById(R.id.cepEtap2);
            etap2.setEtapNo(2);
            // The icon on panel 2 removes stage 2. The panels are rebound to what remains, and the
            // add buttons and panels are shown again to match.
            etap2.setOnClickIcon(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ovenProgram.getControl().removeEtap(2);
                        updateEtaps();
                        visibilityEtaps();

                    } catch (Exception exAE4){};
                }
            });

            imgAddEtap3 = (ImageView) findViewById(R.id.imgAddEtap3);
            imgAddEtap3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Same as the stage 2 button, but for the third stage and panel 3.
                        ovenProgram.getControl().setEtap(new Oven());
                        if (ovenProgram.getControl().size()>=3) {
                            etap3.setOven(ovenProgram.getControl().getEtap(3));
                        }
                        visibilityEtaps();
                    } catch (Exception exAE3){};
                }
            });

            etap3 = (ComplitEtapPanel) findViewById(R.id.cepEtap3);
            etap3.setEtapNo(3);
            etap3.setOnClickIcon(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ovenProgram.getControl().removeEtap(3);
                        updateEtaps();
                        visibilityEtaps();
                    } catch (Exception exAE5){};
                }
            });

            fpFastHeat_user = findViewById(R.id.fpFastHeat_user);
            fpFastHeat_user.setText(getString(R.string.fun_fast_heat));
            fpFastHeat_user.setIcon(R.drawable.fun_szybkie_nagrz);
            fpFastHeat_user.setIconSize((int)(0.07 * SettingsSingleton.getInstance().getWindowWidth()));
            // Nothing happens on toggle; the check state is read only when the recipe is saved.
            fpFastHeat_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

            // Now that the panel has been looked up, any stored value above zero shows as checked.
            try {
                if (ovenProgram.getSzybkinagrzew() > 0) {
                    fpFastHeat_user.setChecked(true);
                } else {
                    fpFastHeat_user.setChecked(false);
                }
            } catch (Exception exFF) {
            }

            // Binds the panels first, then shows or hides them to match the number of stages.
            updateEtaps();
            visibilityEtaps();


            btnCancel=findViewById(R.id.btnCancel);
            // Shows the press by turning the background grey on down and back to white on up.
            // Returning false lets the click listener still fire.
            btnCancel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
                    } catch (Exception exRO21){};
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                btnCancel.setBackgroundColor(Color.LTGRAY);
                                break;
                            case MotionEvent.ACTION_UP:
                                btnCancel.setBackgroundColor(Color.WHITE);
                                break;
                        }
                    } catch (Exception ex){};
                    return false;
                }
            });
            // Leaves without setting a result, so nothing is written and the caller sees no
            // RESULT_OK.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
                    } catch (Exception exRO22){};
                    try {
                        finish();
                    } catch (Exception ex){};
                }
            });

            btnSave=findViewById(R.id.btnSave);
            // Same press feedback as the cancel button; on release the background returns to the
            // red colour resource.
            btnSave.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
                    } catch (Exception exRO21){};
                    try {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                btnSave.setBackgroundColor(Color.LTGRAY);
                                break;
                            case MotionEvent.ACTION_UP:
                                btnSave.setBackgroundResource(R.color.smart_red);
                                break;
                        }
                    } catch (Exception ex){};
                    return false;
                }
            });
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
                    } catch (Exception exRO21){};
                    try {
                        // Cleared before each attempt so that only failures from this save are
                        // counted.
                        zapisNieudany = false;
                        File userDir; File recipeDir;int idir=0;
                        if (pathRecipe.isEmpty()) {
                            // A new recipe gets a directory named "p" plus the cleaned, trimmed
                            // name, under the app-private USER/RECIPE directory.
                            String newName = "p" + ToolsFunction.clearSafeText(edName.getText().toString()).trim();
                            userDir = thisActivity.getDir("USER", Context.MODE_PRIVATE);
                            if (!userDir.exists()) userDir.mkdirs();
                            recipeDir = new File(userDir, "RECIPE");
                            if (!recipeDir.exists()) recipeDir.mkdirs();
                            // find the first recipe directory name not yet taken
                            File probeDir;
                            idir=0;
                            // Probes newName, newName2, newName3 and so on. For example, if
                            // "pCake" and "pCake2" exist, the loop stops at idir 3 and the
                            // directory becomes "pCake3".
                            do {
                                idir += 1;
                                probeDir = new File(recipeDir, idir > 1 ? newName + idir : newName);
                            }
                            while (probeDir.exists());
                            if (idir > 1)
                                newName = newName + idir;
                            recipeDir = new File(recipeDir, newName);
                            pathRecipe = recipeDir.getPath();
                        }
                        // saveToFile reads this path, so it must be set before any file is
                        // written.
                        ovenProgram.setPath(pathRecipe);

                        ovenProgram.setName(edName.getText().toString());
                        saveToFile("name.txt", ovenProgram.getName().getBytes());
                        try {
                            // Fast heat is stored as 100 when the panel is checked and 0
                            // otherwise; loadRecipe parses the number back and the editor treats
                            // any value above zero as on.
                            ovenProgram.setSzybkinagrzew((fpFastHeat_user.idChecked() ? 100 : 0));
                            saveToFile("szybkinagrzew.txt", ovenProgram.getSzybkinagrzew().toString().getBytes());
                        } catch (Exception exWCF) {
                        }
                        ovenProgram.setDescribe(edDesc.getText().toString());
                        saveToFile("opis.txt", ovenProgram.getDescribe().getBytes());
                        ovenProgram.setElements(edElements.getText().toString());
                        saveToFile("skladniki.txt", ovenProgram.getElements().getBytes());
                        ovenProgram.setRecipe(edRecipe.getText().toString());
                        saveToFile("przepis.txt", ovenProgram.getRecipe().getBytes());
                        // The stage list is written as XML, which loadRecipe parses back with
                        // SaxOvenProgram.
                        saveToFile("sterowanie.txt", ovenProgram.getControl().getProgramXml().getBytes());
                        // The image is written last. An exception inside saveImg skips the image
                        // without setting zapisNieudany.
                        saveImg();

                        // The result is set only if every step above completed and every file
                        // was written. Otherwise the activity stays open, and files already
                        // written remain.
                        if (zapisNieudany) {
                            Toast.makeText(thisActivity, R.string.non_save_recipe_files, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        thisActivity.setResult(Activity.RESULT_OK);
                        thisActivity.finish();
                    } catch (Exception exAM){};

                }
            });
        } catch (Exception exOC){};
        try {
            OvenSingleton.getInstance().getOvenEtaps().setiProgramGotowy(0);
            SettingsSingleton.getInstance().setCzyOtworzylemProgramWlasnyEdit(0);
        } catch (Exception exGT){};
    }

    /**
     * Captures what the ImageView currently shows at its on-screen size, not the source file, and
     * writes it as image.png. PNG is lossless, so the quality argument of 100 has no effect.
     */
    void saveImg(){
        try {
            try {
                imgPhoto.setDrawingCacheEnabled(true);
                imgPhoto.buildDrawingCache(true);

                Bitmap bm = imgPhoto.getDrawingCache();

                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, blob);
                saveToFile("image.png", blob.toByteArray());

                // Releases the drawing cache so the next capture is rebuilt from the current
                // image.
                imgPhoto.setDrawingCacheEnabled(false);
            } catch (Exception exPI){};
        } catch (Exception exPI){};
    }

    /**
     * Fills ovenProgram from an existing recipe directory. An empty path or a missing directory
     * leaves the model as constructed. Each missing file reads back as an empty string.
     */
    void loadRecipe(String path){
        try {
            if (path.isEmpty()) return;

            File pathRecipe= new File(path);
            if (pathRecipe.exists()) {
                ovenProgram.setPath(path);

                File itemPath = new File(pathRecipe, "image.png");
                if (itemPath.exists()) {
                    ovenProgram.setIconPath(pathRecipe.getPath() + File.separator + "image.png");
                } else {
                    ovenProgram.setIconPath("");
                }

                ovenProgram.setName(readUserFile("name.txt", pathRecipe));
                try {
                    // An empty or non-numeric file makes parseInt throw, which keeps the previous
                    // fast heat value.
                    ovenProgram.setSzybkinagrzew(Integer.parseInt(readUserFile("szybkinagrzew.txt", pathRecipe)));
                } catch (Exception exWCF){};

                ovenProgram.setDescribe(readUserFile("opis.txt", pathRecipe));
                ovenProgram.setElements(readUserFile("skladniki.txt", pathRecipe));

                ovenProgram.setRecipe(readUserFile("przepis.txt", pathRecipe));
                SaxOvenProgram sxp = null;
                try {
                    sxp = new SaxOvenProgram(readUserFile("sterowanie.txt", pathRecipe));
                } catch (Exception ex){ sxp =null;};
                ovenProgram.setControl(sxp.getOvenEtaps());
            };
        } catch (Exception exLR){};
    }

    /**
     * Writes one file into the recipe directory and replaces any old copy. A failure sets
     * zapisNieudany. A null body only deletes the existing file. The toast appears only when the
     * directory cannot be created.
     */
    public void saveToFile(String fileName,byte [] body) {
        try {
            // The target directory comes from ovenProgram.getPath, so the caller sets the path
            // first.
            File file,dir = new File(ovenProgram.getPath());
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    zapisNieudany = true;
                    Toast.makeText(thisActivity, R.string.non_save_recipe_files, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            file = new File(dir, fileName);
            if (file.exists()) file.delete();
            if (body != null) {
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                    out.write(body);
                } catch (Exception exWF){
                    zapisNieudany = true;
                } finally {
                    // Closes the stream in every case, including after a failed write; an error on
                    // close is ignored.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        } catch (Exception exSF){};
    }

    /**
     * Returns the whole file as a string decoded with the platform default charset, the same
     * charset getBytes uses when saving. It returns "" when the file is missing or cannot be
     * opened, and any bytes already read when a later read fails.
     */
    private String readUserFile(String filename, File path) {
        String result = "";
        try {
            File recipeFile;
            recipeFile = new File(path, filename);
            if (!recipeFile.exists()) return result;
            FileInputStream fis = null;

            try {
                int read;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                fis = new FileInputStream(recipeFile);

                // Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte file
                // is read as 1024, 1024 and 452 bytes.
                while ((read = fis.read(buffer)) > 0) {
                    sb.write(buffer, 0, read);
                }

                result = sb.toString();
            } catch (FileNotFoundException e) {
            } catch (IOException ex){

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {}
                }
            }
        } catch (Exception exRF){};
        return result;
    }

    /**
     * Shows the add button only for the next stage: with 1 stage only the stage 2 button is shown,
     * with 2 stages panel 2 and the stage 3 button, and with 3 stages both panels and no buttons.
     * With 0 stages all four views are hidden.
     */
    private void visibilityEtaps(){
        try{
            int iCountEtaps = ovenProgram.getControl().getCountEtaps();

            imgAddEtap2.setVisibility(iCountEtaps == 1 ? View.VISIBLE : View.GONE);

            etap2.setVisibility(iCountEtaps >= 2 ? View.VISIBLE : View.GONE);

            imgAddEtap3.setVisibility(iCountEtaps == 2 ? View.VISIBLE : View.GONE);

            etap3.setVisibility(iCountEtaps == 3 ? View.VISIBLE : View.GONE);
        } catch (Exception exVE){};
    }

    /**
     * Binds each panel whose 1-based stage exists in the control; a panel without a stage keeps
     * its previous binding.
     */
    private void updateEtaps(){
        try {

            if (ovenProgram.getControl().size() >= 1) {
                etap1.setOven(ovenProgram.getControl().getEtap(1));
            };
            if (ovenProgram.getControl().size() >= 2) {
                etap2.setOven(ovenProgram.getControl().getEtap(2));
            };
            if (ovenProgram.getControl().size() >= 3) {
                etap3.setOven(ovenProgram.getControl().getEtap(3));
            };
        } catch (Exception exUOEt){};
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.im_from_disk:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                    break;
                case R.id.im_from_camera:
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    break;
            }
        } catch (Exception exSMC){};

        return false;
    }

    /**
     * Builds the popup from R.menu.image_menu with this activity as its listener; it is opened by
     * tapping the photo.
     */
    public void showMenu(View v) {
        try {
            PopupMenu popup = new PopupMenu(this, v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.image_menu);
            popup.show();
        } catch (Exception exSM){};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A picked image is shown from its content URI; saveImg later captures it from the
            // view.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                imgPhoto.setImageURI(selectedImage);
                isNewImg=true;
            };
            if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                imgPhoto.setImageBitmap(photo);
                isNewImg=true;
            };

            // Applies a heating function chosen for one stage. Both extras must be present and the
            // stage number must be above 0. If the function extra has no int value, the stage
            // keeps its current function; the panels are then rebound to show the choice.
            if (requestCode == MainActivity.REQUESTCODE_ETAPS_FUNCTION_SELECTOR) {
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (data.hasExtra(MainActivity.REQUEST_FUNCTION_SELECTED) && data.hasExtra(MainActivity.REQUEST_FUNCTION_ETAP_NO)) {
                        int etapNo=data.getIntExtra(MainActivity.REQUEST_FUNCTION_ETAP_NO, 0);
                        if (etapNo>0) {
                            ovenProgram.getControl().getEtap(etapNo).setiFunkcja_grzania_ustawiona(
                            data.getIntExtra(MainActivity.REQUEST_FUNCTION_SELECTED,
                                ovenProgram.getControl().getEtap(etapNo).getiFunkcja_grzania_ustawiona()));

                            updateEtaps();
                        }
                    }
                }
            }

        } catch (Exception exOAR){};
    }
};
