/*
 * Lets the user type a text, choose its color from a color dialog, and choose its font or size
 * from a horizontal list, then hands the text, color, size and font file name back as the activity
 * result. The three top buttons mark the current tool by tinting themselves through
 * setCompoundDrawableColor. The font and size buttons both fill the same RecyclerView with a fresh
 * CustomAdapter and show the text_font_size panel. The adapter writes its picks straight into the
 * activity's fields and EditText. While that panel is open, the done and back buttons only close
 * it; otherwise done checks the text and finishes with RESULT_OK.
 */
package com.evdanor.global.stickers.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.global.stickers.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener {
    /**
     * Size choices kept as strings so they can be shown as list labels, and parsed with
     * Integer.valueOf when picked: 20 values from 22 to 98 in steps of 4.
     */
    private String[] textSizeRec;
    private int displayHeight;
    private int displayWidth;
    private TextView mFontTextView;
    private TextView mColorTextView;
    private TextView mSizeTextView;
    /**
     * Tint colors read from resources in init; they must be set before any button tinting or
     * adapter binding, or those would use 0.
     */
    int activeTint;
    int inactiveTint;
    int pinkInactiveTint;
    private FloatingActionButton doneBtn;

    private LinearLayout topbarLayout;
    private RecyclerView textSize_StyleView;// size style recycler view
    private CustomAdapter customAdapterObj;

    /**
     * Highlights the color button; the font and size buttons get the plain inactive tint.
     */
    private void activeColor() {
        setCompoundDrawableColor(mFontTextView, inactiveTint);
        setCompoundDrawableColor(mColorTextView, activeTint);
        setCompoundDrawableColor(mSizeTextView, inactiveTint);
    }

    /**
     * When another tool is active, the color button gets the pink inactive tint instead of the
     * plain one.
     */
    private void activeFont() {
        setCompoundDrawableColor(mFontTextView, activeTint);
        setCompoundDrawableColor(mColorTextView, pinkInactiveTint);
        setCompoundDrawableColor(mSizeTextView, inactiveTint);
    }

    private void activeSize() {
        setCompoundDrawableColor(mFontTextView, inactiveTint);
        setCompoundDrawableColor(mColorTextView, pinkInactiveTint);
        setCompoundDrawableColor(mSizeTextView, activeTint);
    }

    /**
     * Same tints as when no tool is chosen; onCreate calls this last so the buttons start idle.
     */
    private void deactiveAllColor() {
        setCompoundDrawableColor(mFontTextView, inactiveTint);
        setCompoundDrawableColor(mColorTextView, pinkInactiveTint);
        setCompoundDrawableColor(mSizeTextView, inactiveTint);
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; the three
     * buttons share the FONT_STYLE asset typeface.
     */
    private void init() {
        mFontTextView = (TextView) findViewById(R.id.btnFont);
        mFontTextView.setOnClickListener(this);
        mColorTextView = (TextView) findViewById(R.id.btnColor);
        mColorTextView.setOnClickListener(this);
        mSizeTextView = (TextView) findViewById(R.id.btnTextSize);
        mSizeTextView.setOnClickListener(this);
        doneBtn = (FloatingActionButton) findViewById(R.id.textimageeditdoneBtn);
        doneBtn.setOnClickListener(this);
        topbarLayout = (LinearLayout) findViewById(R.id.topbar);
        text_edt = (EditText) findViewById(R.id.text_edt);
        typeface = Typeface.createFromAsset(getAssets(), FONT_STYLE);
        mFontTextView.setTypeface(typeface);
        mColorTextView.setTypeface(typeface);
        mSizeTextView.setTypeface(typeface);
        activeTint = getResources().getColor(R.color.activeColor);
        inactiveTint = getResources().getColor(R.color.deactiveColor);
        pinkInactiveTint = getResources().getColor(R.color.deactiveColorPink);
    }

    /**
     * Tints both the label and each of the four compound drawable slots; SRC_IN keeps each
     * drawable's alpha shape and fills it with the color, and empty slots are skipped.
     */
    private void setCompoundDrawableColor(TextView textView, int color) {
        textView.setTextColor(color);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_text_activity);
        textSizeRec = new String[]{"22", "26", "30", "34", "38", "42", "46", "50", "54", "58", "62",
                "66", "70", "74", "78", "82", "86", "90", "94", "98"};
        init();

        // Shows the caret on touch; returning false lets the EditText still handle the touch
        // itself for focus and caret placement.
        text_edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                text_edt.setCursorVisible(true);
                return false;
            }
        });
        // Starts as black text at defaultTextSize (30), which setTextSize treats as scaled pixels.
        textcolor = Color.BLACK;
        text_edt.setTextColor(textcolor);
        text_edt.setTextSize(defaultTextSize);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayHeight = metrics.heightPixels;
        displayWidth = metrics.widthPixels;
        text_font_size = (LinearLayout) findViewById(R.id.text_font_size);

        textSize_StyleView = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal, not reversed, so size and font options scroll sideways under the panel.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textSize_StyleView.setLayoutManager(layoutManager);
        deactiveAllColor();
    }

    /**
     * A new adapter is built on each tool switch, so its selectedPos starts again at -1 and no
     * earlier highlight carries over.
     */
    private void setDataToRecyclerView(String[] pass_listObj, String type) {
        customAdapterObj = new CustomAdapter(this, pass_listObj, type);
        textSize_StyleView.setAdapter(customAdapterObj);
    }

    /**
     * Inner class so it can read and write the activity's fonts, tints, text_edt, defaultTextSize
     * and typeFaceName directly.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        Context context;
        String[] values;
        String valueType;
        /**
         * Index of the highlighted row; -1 means none.
         */
        private int selectedPos = -1;

        public CustomAdapter(Context context, String[] values, String type) {
            this.context = context;
            this.values = values;
            this.valueType = type;
        }

        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_size_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomAdapter.MyViewHolder holder, final int position) {
            if (selectedPos == position) {
                holder.itemText.setTextColor(activeTint);
            } else {
                holder.itemText.setTextColor(inactiveTint);
            }
            // Font rows keep the label text from the row layout and only change its typeface,
            // loaded from fonts[position], so each row previews its font.
            if ("font".equals(valueType)) {
                holder.itemText.setTypeface(Typeface.createFromAsset(getAssets(), fonts[position]));
            } else {
                holder.itemText.setText(values[position]);
            }

            // The listener captures this row's position; rebinding replaces it, so it always
            // matches the row shown.
            holder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (valueType) {
                        case "font":
                            externalFont = Typeface.createFromAsset(getAssets(), fonts[position]);
                            typeFaceName = fonts[position];
                            // Reapplies the current size so a font change keeps the chosen size.
                            text_edt.setTextSize(defaultTextSize);
                            text_edt.setTypeface(externalFont);
                            break;
                        case "textsize":
                            // For example, tapping "42" sets defaultTextSize to 42, which is later
                            // returned as the "textsize" extra.
                            defaultTextSize = Integer.valueOf(values[position]);
                            text_edt.setTextSize(defaultTextSize);
                            break;
                        default:
                            // An unknown list type returns before the highlight is moved.
                            return;
                    }
                    // notifyDataSetChanged rebinds every row so the old highlight falls back to
                    // the inactive tint.
                    selectedPos = position;
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return values.length;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView itemText;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.bg_icon_btn);
            }
        }
    }

    /**
     * Set to black in onCreate, changed only by the color dialog, and returned as "textcolor".
     */
    private int textcolor = 0;
    public EditText text_edt = null;
    private String edit_text_str = null;
    /**
     * Stays null until a font is picked, so the "typeface" extra can be null.
     */
    private String typeFaceName = null;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnColor) {
            activeColor();
            this.colorpicker();
        } else if (id == R.id.btnFont) {
            activeFont();
            // While the panel is open the done button shows a back icon, since its next press only
            // closes the panel.
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(fonts, "font");
        } else if (id == R.id.btnTextSize) {
            activeSize();
            doneBtn.setImageResource(R.drawable.ic_action_back);
            text_font_size.setVisibility(View.VISIBLE);
            setDataToRecyclerView(textSizeRec, "textsize");
        } else if (id == R.id.textimageeditdoneBtn) {
            // Done works in two stages: first it closes an open panel and restores the done icon,
            // and only a press with no panel open returns a result.
            if (text_font_size.getVisibility() == View.VISIBLE) {
                topbarLayout.setVisibility(View.VISIBLE);
                text_font_size.setVisibility(View.INVISIBLE);
                doneBtn.setImageResource(R.drawable.ic_action_donetext);
            } else {
                edit_text_str = text_edt.getText().toString();
                // Empty text shows a toast and keeps the activity open with nothing returned.
                if (edit_text_str.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Some Message", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The caller reads the extras "text", "textcolor", "textsize" and "typeface".
                Intent returnIntent = new Intent();
                returnIntent.putExtra("text", edit_text_str);
                returnIntent.putExtra("textcolor", textcolor);
                returnIntent.putExtra("textsize", defaultTextSize);
                returnIntent.putExtra("typeface", typeFaceName);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    public void colorpicker() {
        // The dialog always opens at green, not at the current text color; cancel leaves textcolor
        // unchanged, and OK updates both the field and the EditText.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textcolor = color;
                text_edt.setTextColor(color);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the done button's first stage: an open panel is closed instead of leaving
        // the activity.
        if (text_font_size.getVisibility() == View.VISIBLE) {
            text_font_size.setVisibility(View.INVISIBLE);
            topbarLayout.setVisibility(View.VISIBLE);
            doneBtn.setImageResource(R.drawable.ic_action_donetext);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Default size, one of the textSizeRec values; updated by size picks and reapplied on font
     * picks.
     */
    private int defaultTextSize = 30;
    private Typeface typeface;
    private Typeface externalFont = null;
    private LinearLayout text_font_size;
    /**
     * Font file names looked up in the app's assets; the name picked is what gets returned, not
     * the Typeface.
     */
    private String[] fonts = {"Creator_Campotype_smcp.otf", "Gangnam.ttf", "GREEB___.ttf", "ITCEDSCR.TTF",
            "Little Snorlax.ttf", "Miss Smarty Pants Skinny.ttf", "Miss Smarty Pants.ttf", "POSTOFFICE.ttf",
            "riesling.ttf", "SouthernAire_Personal_Use_Only.ttf"};

    /**
     * Asset used for the three tool button labels.
     */
    private String FONT_STYLE = "Roboto-Medium.ttf";
}
