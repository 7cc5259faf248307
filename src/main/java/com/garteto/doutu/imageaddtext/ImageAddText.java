/*
 * Screen for putting a text sticker over an image: it decodes the file whose path arrives in the
 * intent, shows it in an ImageViewTouch and lays a TextStickerView on top. The sticker text comes
 * from a dialog opened by double-tap, from a list of preset phrases, or from the add item in that
 * list. Its text and frame colors come from nine preset swatches or a custom color chooser.
 * editingTextColor decides which of the two stored selection indices the swatches change. The OK
 * action draws the sticker into the bitmap, saves it, and returns the saved file's path as the
 * activity result.
 */
package com.garteto.doutu.imageaddtext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.coolapps.doutu.R;
import com.garteto.doutu.utils.FileUtil;
import com.garteto.doutu.utils.KeyboardChangeHelper;
import com.garteto.doutu.utils.StatusBarUtil;
import com.garteto.doutu.utils.StatusBarUtils;
import com.garteto.doutu.dialog.TextInputDialog;
import com.garteto.doutu.imageaddtext.utils.ImageViewTouch;

import java.io.File;
import java.util.ArrayList;

public class ImageAddText extends AppCompatActivity  implements ColorChooserDialog.ColorCallback{

    /**
     * Nine preset colors; selectColor maps a selection index n from 2 to 10 onto colorResIds[n -
     * 2], so index 2 is color11 and index 10 is color20, while index 1 stands for a custom color
     * and has no entry here.
     */
    private static int[] colorResIds = new int[] {R.color.color11,R.color.color12, R.color.color14,R.color.color15,R.color.color16
            ,R.color.color17,R.color.color18,R.color.color19,R.color.color20};

    /**
     * Set by start() and again from the intent in initViews, which the system keeps when it
     * restores the screen after killing the process. All instances share it.
     */
    private static String imagePath;

    private ImageViewTouch imageView;
    private Bitmap bitmap;
    private EditText textInput;
    private LinearLayout colorPanel;
    private RecyclerView bottomRecycler;
    private ExampleTextAdapter phraseAdapter;


    private TextStickerView stickerPanel;

    /**
     * Highlight overlays: colorSelect0 marks the custom slot (index 1) and colorSelectK marks
     * index K + 1; selectColor leaves at most one of them opaque.
     */
    private ImageView colorSelect0,colorSelect1,colorSelect2,colorSelect3,colorSelect4,
            colorSelect5 ,colorSelect6,colorSelect7,colorSelect8,colorSelect9;

    /**
     * Both indices use selectColor's 1 to 10 scale: text starts at 6, i.e. colorResIds[4] with
     * colorSelect5 highlighted, and the frame starts at 2, i.e. colorResIds[0]; the value 1 means
     * a custom color from the chooser.
     */
    private int textColorIndex = 6;
    private int frameColorIndex = 2 ;
    /**
     * True while the text color tab is active and false on the frame tab; selectColor and both
     * chooser callbacks read it to pick which color and index to change.
     */
    private boolean editingTextColor = true ;
    /**
     * Gates the double-tap dialog; onEditAction clears it once the sticker has been drawn into the
     * image, and the add item in the phrase list sets it again.
     */
    private boolean canEditText = true;

    /**
     * Confirmed dialog text replaces the sticker's text.
     */
    private void showTextDialog() {
        TextInputDialog dialog = new TextInputDialog(this, R.style.edit_dialog, new TextInputDialog.OnTextConfirmListener() {
            @Override
            public void onTextConfirm(String text) {
                stickerPanel.setText(text);
            }
        });
        dialog.show();
    }

    /**
     * Indices below 2 only move the highlight and leave the sticker's color alone, which keeps a
     * custom color set by onColorSelection. Example: selectColor(4) while editing text stores 4,
     * applies colorResIds[2] (color14) and makes colorSelect3 opaque.
     */
    private void selectColor(int index){
        if (editingTextColor) {
            if (index>=2) {
                this.textColorIndex = index;
                stickerPanel.setTextColor(getResources().getColor(colorResIds[index-2]));
            }
        } else {
            if (index>=2) {
                this.frameColorIndex = index;
                stickerPanel.setTextFramColor(getResources().getColor(colorResIds[index-2]));
            }
        }
        // All overlays are hidden first so the switch below shows just the chosen one; an index
        // outside 1 to 10 leaves them all hidden.
        colorSelect0.setAlpha(0.0f);
        colorSelect1.setAlpha(0.0f);
        colorSelect2.setAlpha(0.0f);
        colorSelect3.setAlpha(0.0f);
        colorSelect4.setAlpha(0.0f);
        colorSelect5.setAlpha(0.0f);
        colorSelect6.setAlpha(0.0f);
        colorSelect7.setAlpha(0.0f);
        colorSelect8.setAlpha(0.0f);
        colorSelect9.setAlpha(0.0f);
        switch (index) {
            case 1:
                colorSelect0.setAlpha(1.0f);
                break;
            case 2:
                colorSelect1.setAlpha(1.0f);
                break;
            case 3:
                colorSelect2.setAlpha(1.0f);
                break;
            case 4:
                colorSelect3.setAlpha(1.0f);
                break;
            case 5:
                colorSelect4.setAlpha(1.0f);
                break;
            case 6:
                colorSelect5.setAlpha(1.0f);
                break;
            case 7:
                colorSelect6.setAlpha(1.0f);
                break;
            case 8:
                colorSelect7.setAlpha(1.0f);
                break;
            case 9:
                colorSelect8.setAlpha(1.0f);
                break;
            case 10:
                colorSelect9.setAlpha(1.0f);
                break;
            default:
                break;
        }
    }


    /**
     * The path goes with the intent, so initViews can decode it in onCreate, also after a restore.
     */
    public static void start(Activity activity, int requestCode , String path) {
        Intent intent = new Intent(activity, ImageAddText.class);
        if (intent != null) {
            imagePath = path ;
            intent.putExtra("imagePath", path);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void initViews() {
        imageView = (ImageViewTouch) findViewById(R.id.imageAddText_imageView) ;
        // BitmapFactory.decodeFile returns null when the file can't be read or decoded, and that
        // null is then handed to the view and later to renderToBitmap.
        imagePath = getIntent().getStringExtra("imagePath");
        bitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(bitmap);

        stickerPanel = (TextStickerView) findViewById(R.id.imageAddText_sticker_panel) ;
        // Placeholder sticker text shown until the user picks or types their own.
        stickerPanel.setText("双击编辑");
        stickerPanel.setOnDoubleClickListener(new TextStickerView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (canEditText) {
                    showTextDialog();
                }
            }
        });
        stickerPanel.setMtextStickerViewSelectLister(new TextStickerView.OnStickerSelectListener() {
            @Override
            public void onSelectChanged(boolean isSelected) {

            }

            @Override
            public void onEditAction(boolean isImage) {
                // Draws the sticker into the bitmap, shows the result, and turns off double-tap
                // editing, since the text is now part of the pixels.
                if (isImage == true){
                    canEditText = false;
                    bitmap = stickerPanel.renderToBitmap(bitmap,imageView,true);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        textInput = (EditText) findViewById(R.id.imageAddText_text_input);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
            }
        });
        colorSelect0 = (ImageView) findViewById(R.id.addTEXT_coclor_0_select);
        colorSelect1 = (ImageView) findViewById(R.id.addTEXT_coclor_1_select);
        colorSelect2 = (ImageView) findViewById(R.id.addTEXT_coclor_2_select);
        colorSelect3 = (ImageView) findViewById(R.id.addTEXT_coclor_3_select);
        colorSelect4 = (ImageView) findViewById(R.id.addTEXT_coclor_4_select);
        colorSelect5 = (ImageView) findViewById(R.id.addTEXT_coclor_5_select);
        colorSelect6 = (ImageView) findViewById(R.id.addTEXT_coclor_6_select);
        colorSelect7 = (ImageView) findViewById(R.id.addTEXT_coclor_7_select);
        colorSelect8 = (ImageView) findViewById(R.id.addTEXT_coclor_8_select);
        colorSelect9 = (ImageView) findViewById(R.id.addTEXT_coclor_9_select);

        colorPanel = (LinearLayout) findViewById(R.id.imageAddText_color);
        bottomRecycler = (RecyclerView) findViewById(R.id.imageAddText_bottomrecycler) ;

        // Must run after stickerPanel and all ten overlays are found, because selectColor uses
        // them; it applies the default text color index.
        selectColor(textColorIndex);
    }

    private void initPhrases() {
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("你凶宝宝");
                add("哎呀妈呀！");
                add("别以为我不在，我现在不想说话");
                add("你再装逼试试");
            }
        };

        // Vertical list of preset phrases.
        bottomRecycler.setLayoutManager(new LinearLayoutManager(this));
        phraseAdapter = new ExampleTextAdapter(this, list);
        bottomRecycler.setAdapter(phraseAdapter);

        // Tapping a phrase sets it as the sticker text directly; the add item re-enables editing
        // and opens the text dialog.
        phraseAdapter.setOnItemClickListener(new ExampleTextAdapter.OnItemClickListener() {
            @Override
            public void onClick(String content) {
                stickerPanel.setText(content);
            }

            @Override
            public void onAddClick() {
                canEditText = true;
                showTextDialog();
            }
        });
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog colorChooserDialog) {
        // When the chooser closes, the highlight returns to the stored index of whichever target
        // is being edited.
        if (editingTextColor) {
            selectColor(textColorIndex);
        } else {
            selectColor(frameColorIndex);
        }
    }

    @Override
    public void onColorSelection(ColorChooserDialog colorChooserDialog, int selectedColor) {
        if (editingTextColor) {
            textColorIndex = 1;
            stickerPanel.setTextColor(selectedColor);
        } else {
            stickerPanel.setTextFramColor(selectedColor);
            frameColorIndex = 1;
        }

        selectColor(1);

    }

    /**
     * addTEXT_coclor_0 opens the color chooser, whose results return through this activity's
     * ColorCallback methods; addTEXT_coclor_K for K from 1 to 9 calls selectColor(K + 1), e.g.
     * addTEXT_coclor_3 selects index 4.
     */
    public void addTextSetColor(View view){
        switch (view.getId()) {
            case R.id.addTEXT_coclor_0:
                new ColorChooserDialog.Builder(this, R.string.custom_color).show(this);
                break;
            case R.id.addTEXT_coclor_1:
                selectColor(2);
                break;
            case R.id.addTEXT_coclor_2:
                selectColor(3);
                break;
            case R.id.addTEXT_coclor_3:
                selectColor(4);
                break;
            case R.id.addTEXT_coclor_4:
                selectColor(5);
                break;
            case R.id.addTEXT_coclor_5:
                selectColor(6);
                break;
            case R.id.addTEXT_coclor_6:
                selectColor(7);
                break;
            case R.id.addTEXT_coclor_7:
                selectColor(8);
                break;
            case R.id.addTEXT_coclor_8:
                selectColor(9);
                break;
            case R.id.addTEXT_coclor_9:
                selectColor(10);
                break;
            default:
                break;
        }
    }
    /**
     * Handles the three tabs (text color, frame color, style): each one shows its panel, gives its
     * own label one color and the other two labels another, and swaps the color panel's
     * background.
     */
    public void imageAddTextGraffitiAction(View view) {

        int id = view.getId();

        if (id == R.id.imageAddText_textColor) { // 调整文字颜色
            // Switching target first, then re-selecting its stored index, restores that target's
            // highlight without changing any color when the index is 1.
            editingTextColor = true ;
            selectColor(textColorIndex);
            RelativeLayout settextColor_itme = (RelativeLayout) findViewById(R.id.imageAddText_textColor_itme);
            LinearLayout example_itme = (LinearLayout) findViewById(R.id.imageAddText_example_itme);
            settextColor_itme.setVisibility(View.VISIBLE);
            example_itme.setVisibility(View.GONE);

            TextView textColor = (TextView) view;
            TextView textFrame = (TextView) findViewById(R.id.imageAddText_textFrame);
            TextView example = (TextView) findViewById(R.id.imageAddText_example);
            textColor.setTextColor(Color.parseColor("#f62b2e"));
            textFrame.setTextColor(Color.parseColor("#4f4e4e"));
            example.setTextColor(Color.parseColor("#4f4e4e"));

            colorPanel.setBackgroundResource(R.drawable.coclor_down_bg_1)   ;

        } else if (id == R.id.imageAddText_textFrame) { // 调整框框颜色
            // Same as the text tab but for the frame: swatch taps now change the frame color and
            // frameColorIndex.
            editingTextColor = false ;
            selectColor(frameColorIndex);
            RelativeLayout settextColor_itme = (RelativeLayout) findViewById(R.id.imageAddText_textColor_itme);
            LinearLayout example_itme = (LinearLayout) findViewById(R.id.imageAddText_example_itme);
            settextColor_itme.setVisibility(View.VISIBLE);
            example_itme.setVisibility(View.GONE);


            TextView textFrame = (TextView) view;
            TextView textColor = (TextView) findViewById(R.id.imageAddText_textColor);
            TextView example = (TextView) findViewById(R.id.imageAddText_example);
            textColor.setTextColor(Color.parseColor("#4f4e4e"));
            textFrame.setTextColor(Color.parseColor("#f62b2e"));
            example.setTextColor(Color.parseColor("#4f4e4e"));

            colorPanel.setBackgroundResource(R.drawable.coclor_down_bg_2);

        } else if (id == R.id.imageAddText_example) { // 选择样式
            // The style tab shows the example panel and hides the color panel; editingTextColor is
            // left as it was.
            RelativeLayout settextColor_itme = (RelativeLayout) findViewById(R.id.imageAddText_textColor_itme);
            LinearLayout example_itme = (LinearLayout) findViewById(R.id.imageAddText_example_itme);
            settextColor_itme.setVisibility(View.GONE);
            example_itme.setVisibility(View.VISIBLE);

            TextView textFrame = (TextView) findViewById(R.id.imageAddText_textFrame);
            TextView textColor = (TextView) findViewById(R.id.imageAddText_textColor);
            TextView example = (TextView) view;
            textColor.setTextColor(Color.parseColor("#4f4e4e"));
            textFrame.setTextColor(Color.parseColor("#4f4e4e"));
            example.setTextColor(Color.parseColor("#f62b2e"));

            colorPanel.setBackgroundResource(R.drawable.coclor_down_bg_3);


        }
    }
    public void imageAddTextNavigation(View view) {

        int id = view.getId();

        if (id == R.id.imageAddText_ok) {
            // The sticker is drawn into the bitmap only when it has text.
            if (stickerPanel.getText() != null) {
                bitmap = stickerPanel.renderToBitmap(bitmap,imageView,true);
            }
            // The saved file's path goes back to the caller under the "repeatStr" extra with
            // RESULT_OK.
            File file = FileUtil.saveBitmap(bitmap) ;
            Intent intent = new Intent();
            intent.putExtra("repeatStr", file.getPath());
            setResult(RESULT_OK,intent);
            finish();
        } else if (id == R.id.imageAddText_back) {
            // Finishing without setResult gives the caller RESULT_CANCELED, Android's default.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initWindow(this);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initPhrases, which uses bottomRecycler and, through phrase taps, stickerPanel.
        setContentView(R.layout.activity_image_add_text) ;
        StatusBarUtils.setColor(this, R.color.appTintColor);
        initViews();
        initPhrases();

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.imageAddText_rootView);
        // The keyboard listener only writes debug log lines when the keyboard shows or hides.
        KeyboardChangeHelper helper = new KeyboardChangeHelper(rootLayout, this);
        helper.setOnKeyboardChangeListener(new KeyboardChangeHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHidden() {
                Log.d("======", "键盘隐藏");
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                Log.d("======", "键盘打开");
            }
        });

    }

}
