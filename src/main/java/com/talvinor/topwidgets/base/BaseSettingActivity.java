/*
 * Lets the user restyle a widget with a tab bar of sections, a RecyclerView of choices for the
 * open section and a single preview image. Selecting a tab rebuilds the list through
 * onSectionSelected. Tapping a choice goes through OptionAdapter to onOptionChanged, which writes
 * into widgetSettings and redraws the preview. currentSection links the two steps, because a tap
 * is interpreted by whichever section is open. Done sends widgetSettings back as JSON; leaving any
 * other way returns no RESULT_OK, so the caller keeps its own copy.
 */
package com.talvinor.topwidgets.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.model.ColorItem;
import com.talvinor.topwidgets.model.OptionItem;
import com.talvinor.topwidgets.provider.BaseProvider;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A widget's look, section by section: backgrounds, fonts and colors, with the widget's preview.
 * Done returns the settings as JSON in "data_item_widget".
 */
public class BaseSettingActivity extends BaseDataActivity {
    /**
     * Fourteen opaque ARGB text colors; each becomes a ColorItem with equal start and end colors,
     * shown five per row.
     */
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xff9e9e9e, 0xfff44336, 0xffe91e63,
            0xff9c27b0, 0xff3f51b5, 0xff2196f3, 0xff00bcd4, 0xff4caf50, 0xffcddc39, 0xffffeb3b,
            0xffff9800, 0xff795548};
    protected RecyclerView optionList;
    /**
     * String resource id of the open section; onOptionChanged uses it to decide what a tap
     * changes.
     */
    protected int currentSection;
    private ImageView preview;
    private LinearLayout sectionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preview = findViewById(R.id.im_preview);
        sectionBar = findViewById(R.id.ll_section);
        optionList = findViewById(R.id.rv_option);
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("data_item_widget", new Gson().toJson(widgetSettings)));
            finish();
        });
        // Opened by itself it offers these; the widget kinds with their own screen set theirs.
        if (getClass() == BaseSettingActivity.class) {
            setSections(new int[]{R.string.bg_color, R.string.font, R.string.font_2, R.string.tv_color});
        }
    }

    /**
     * One tab per title; the first is opened.
     */
    protected void setSections(int[] titles) {
        // The old tabs are removed first, so calling this twice doesn't stack two tab bars.
        sectionBar.removeAllViews();
        for (int title : titles) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_section, sectionBar, false);
            tab.setText(title);
            tab.setOnClickListener(v -> onSectionSelected(title));
            sectionBar.addView(tab);
        }
        // titles must not be empty, because its first entry is opened at once to fill the option
        // list.
        onSectionSelected(titles[0]);
        updatePreview();
    }

    /**
     * Lists the section's choices: background presets, the fonts in assets, or plain colors.
     */
    public void onSectionSelected(int section) {
        currentSection = section;
        for (int i = 0; i < sectionBar.getChildCount(); i++) {
            TextView tab = (TextView) sectionBar.getChildAt(i);
            // Tabs are matched by comparing their displayed text with the section's string, so two
            // sections with the same text would both look selected.
            tab.setSelected(tab.getText().toString().equals(getString(section)));
        }
        ArrayList<OptionItem> options = new ArrayList<>();
        String[] fonts = new String[0];
        if (section == R.string.font || section == R.string.font_2) {
            try {
                // Names are relative to the folder and are read later as "fonts/" plus the name.
                // If listing fails, fonts stays empty and the list shows nothing.
                fonts = getAssets().list("fonts");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (section == R.string.bg_color) {
            // Backgrounds come from the same preset list that BaseWidgetActivity picks a random
            // start from.
            for (ColorItem item : ColorClockPresets.getColorList()) {
                options.add(new OptionItem(item, null));
            }
        } else {
            for (int color : COLORS) {
                options.add(new OptionItem(new ColorItem(color, color, 0), null));
            }
        }
        // A non-empty fonts array switches both the adapter and the layout to the font list; color
        // sections pass an empty one and get a 5-column grid.
        optionList.setAdapter(new OptionAdapter(options, fonts));
        optionList.setLayoutManager(fonts.length > 0 ? new LinearLayoutManager(this) : new GridLayoutManager(this, 5));
    }

    /**
     * A null option is the font at that index; otherwise a background or a text color.
     */
    public void onOptionChanged(int index, OptionItem option) {
        if (option == null) {
            // The index is a position in the current adapter's fonts, read back from the adapter
            // itself.
            String[] fonts = ((OptionAdapter) optionList.getAdapter()).fonts;
            if (currentSection == R.string.font_2) {
                widgetSettings.setSecondaryFontFile(fonts[index]);
            } else {
                widgetSettings.setFontFile(fonts[index]);
            }
        } else if (currentSection == R.string.bg_color) {
            // Picking colors also drops any background image path already stored.
            widgetSettings.setBackgroundPath(null);
            widgetSettings.setBgStartColor(option.getColorItem().startColor);
            widgetSettings.setBgEndColor(option.getColorItem().endColor);
            widgetSettings.setBgGradientType(option.getColorItem().gradientType);
        } else {
            // Text color uses startColor only; for COLORS entries, start and end are equal.
            widgetSettings.setColor(option.getColorItem().startColor);
        }
        updatePreview();
    }

    public void updatePreview() {
        // Draws only the stored size, on the calling thread, unlike the three-card preview on the
        // setup screen.
        preview.setImageBitmap(BaseProvider.renderBitmap(this, widgetSettings));
    }

    /**
     * Color swatches, or font names each shown in its own font.
     */
    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<OptionItem> options;
        private final String[] fonts;

        OptionAdapter(ArrayList<OptionItem> options, String[] fonts) {
            this.options = options;
            this.fonts = fonts;
        }

        @Override
        public int getItemCount() {
            // Font mode applies whenever fonts is non-empty; options is then empty and unused, and
            // each position indexes fonts.
            return fonts.length > 0 ? fonts.length : options.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Font names reuse the tab layout as a plain TextView, while colors use the swatch
            // layout.
            int layout = fonts.length > 0 ? R.layout.item_section : R.layout.item_color;
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time because a holder is reused for different
                // positions.
                int position = holder.getAdapterPosition();
                onOptionChanged(position, fonts.length > 0 ? null : options.get(position));
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (fonts.length > 0) {
                TextView name = (TextView) holder.itemView;
                // Shows the file name without its extension, so "Serif.ttf" shows as "Serif".
                name.setText(fonts[position].substring(0, fonts[position].lastIndexOf('.')));
                name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fonts[position]));
            } else {
                ColorItem item = options.get(position).getColorItem();
                // The swatch is a top-to-bottom gradient; a single color shows flat because its
                // start equals its end.
                holder.itemView.findViewById(R.id.v_color).setBackground(new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, new int[]{item.startColor, item.endColor}));
            }
        }
    }
}
