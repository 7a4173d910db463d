/*
 * Tile for one oven program in a list, with an icon, the program's name and a context-menu icon.
 * The caller passes an OvenProgram through setOvenProgram for built-in programs or setUserProgram
 * for user programs. setType shows the menu icon only for USER items, and setMenuPopup attaches
 * the handler that the menu icon raises. setOvenProgram first tries a bundled drawable named after
 * the program number, then an asset image, then a placeholder. The stored program and type are
 * kept for callers to read back.
 */
package com.belvifen.smart3.views.panels;

import normeria.com.R;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvifen.smart3.devices.oven.OvenProgram;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/*
PANEL PROGRAMU
 */

public class RecipeItem extends LinearLayout {

    ImageView imgIconProgram;
    TextView tvTitleProgam;
    ImageView imgContextMenu;

    /**
     * Program last passed to setOvenProgram or setUserProgram; it stays null until one of them is
     * called.
     */
    OvenProgram ovenProgram;

    public enum RecipeItmTyp{
         OVEN,
         USER
    }

    /**
     * Null until setType is called; after that, the menu icon's visibility follows it.
     */
    RecipeItmTyp type;

    public RecipeItem(Context context) {
        super(context);
        init();
    }

    public RecipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public RecipeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init(){
        try{

            inflate(getContext(), R.layout.recipe_item, this);

            imgIconProgram =(ImageView) findViewById(R.id.imgIconProgram);
            tvTitleProgam = (TextView) findViewById(R.id.tvTitleProgram);

            imgContextMenu =(ImageView) findViewById(R.id.imgContextMenuProgram);
            imgContextMenu.setImageResource(R.drawable.context_menu_gray);

        }catch (Exception ex){

        }
    }

    public void isContextMenuVisibility(boolean value){
        try{
            int visib = View.GONE;
            if(value==true) {
                visib =  View.VISIBLE;
            }
            imgContextMenu.setVisibility(visib);

        }catch (Exception ex){

        }
    }

    public OvenProgram getOvenProgram(){

        try{
            return ovenProgram;
        }catch (Exception ex){
            return null;
        }
    }

    public void setOvenProgram(OvenProgram ovenProgram){

        try{

            this.ovenProgram = ovenProgram;
            // Looks up a drawable named "ic_" plus the program number, so number 12 gives ic_12.
            // getIdentifier returns 0 when no such resource exists, which sends control to the
            // asset fallback.
            int resId = this.getContext().getResources().getIdentifier("ic_"
                            +ovenProgram.getNumber().toString(),
                    "drawable",
                    this.getContext().getPackageName());

            if(resId > 0) imgIconProgram.setImageResource(resId);
            else
            {
                InputStream ims = null;
                try {

                    AssetManager assetManager = this.getContext().getAssets();
                    String fileName = ovenProgram.getIconPath();
                    // An empty icon path and an asset that cannot be opened both fall back to the
                    // add_image placeholder.
                    if(fileName.isEmpty()==false){

                        ims = assetManager.open(fileName);
                        imgIconProgram.setImageBitmap(BitmapFactory.decodeStream(ims));

                    }else
                    {
                        imgIconProgram.setImageResource(R.drawable.add_image);
                    }

                }
                catch(FileNotFoundException ex)
                {
                    imgIconProgram.setImageResource(R.drawable.add_image);
                }
                catch(IOException ex)
                {
                    imgIconProgram.setImageResource(R.drawable.add_image);
                }
                finally{
                    // The stream is closed whether or not decoding worked, and a failure on close
                    // is ignored.
                    try { if(ims != null){ims.close();} }
                    catch (IOException ie) {}
                }
            }

            // The title is set last, so if an earlier step throws (for example, on a null program)
            // the title keeps its previous text.
            tvTitleProgam.setText(this.ovenProgram.getName());

        }catch (Exception ex){

        }
    }

    public void setUserProgram(OvenProgram program){

        try{
            this.ovenProgram = program;

            if(ovenProgram.getIconPath().isEmpty()){
                imgIconProgram.setImageResource(R.drawable.add_image);
            }else
            {
                // User icons are read from a file system path, not from the app's assets as in
                // setOvenProgram.
                imgIconProgram.setImageBitmap(BitmapFactory.decodeFile(ovenProgram.getIconPath()));
            }

            tvTitleProgam.setText(this.ovenProgram.getName());

        }catch (Exception ex){

        }

    }

    public void setTitle(String title){
        try{
            tvTitleProgam.setText(title);

        }catch (Exception ex){

        }
    }

    public RecipeItmTyp getType(){

        try{
            return type;
        }catch (Exception ex){
            return null;
        }
    }

    public void setType(RecipeItmTyp type){

        try{
            this.type = type;
            // A null type leaves the menu icon's visibility unchanged.
            if(type==RecipeItmTyp.OVEN){
                imgContextMenu.setVisibility(GONE);
            }

            if(type==RecipeItmTyp.USER){
                imgContextMenu.setVisibility(VISIBLE);
            }

        }catch (Exception ex){

        }
    }

    public void setWidthHeigth(int height){
        try{

            // Makes the icon a square with the given side and pads each edge by 5%; for example,
            // 200 px gives (int)(200 * 0.05) = 10 px of padding.
            imgIconProgram.getLayoutParams().height = height;
            imgIconProgram.getLayoutParams().width= height;
            int padding = (int)(height*0.05);
            imgIconProgram.setPadding(padding,padding,padding,padding);

        }catch (Exception ex){

        }
    }

    public void setMenuPopup(View.OnClickListener onContextMenuClick)
    {
         // Unlike the other setters this one has no try block, so it depends on init having found
         // the menu view.
         imgContextMenu.setOnClickListener(onContextMenuClick);

    }




}
