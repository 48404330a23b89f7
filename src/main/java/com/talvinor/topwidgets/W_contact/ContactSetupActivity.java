/*
 * Sets up a contact widget: onCreate shows a loading dialog, loads contacts, preselects the first
 * six and renders them in a horizontal size preview. A chooser replaces the selection, and a theme
 * label toggles between light and dark. When the widget is added, the selection is trimmed to what
 * its size holds. For widget id 0, the snapped preview page picks the size; an existing widget
 * stays at its saved size with touches blocked.
 */
package com.talvinor.topwidgets.W_contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_calendar.adapter.CalendarPreviewAdapter;
import com.talvinor.topwidgets.W_contact.loader.ContactLoader;
import com.talvinor.topwidgets.base.BaseWidgetActivity;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.dialog.LoadingDialog;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class ContactSetupActivity extends BaseWidgetActivity {
    private ArrayList<Contact> allContacts;
    private ArrayList<Contact> selectedContacts;
    private LoadingDialog loadingDialog;
    private CalendarPreviewAdapter previewAdapter;
    private TextView themeLabel;

    /**
     * The chooser's result replaces the selection only when it holds at least one contact, so
     * cancelling or returning no picks keeps the current one. The list is cleared and refilled
     * rather than replaced, so other references to it stay valid.
     */
    private final ActivityResultLauncher<Intent> chooseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null) {
                String savedContacts = result.getData().getStringExtra("data_pos");

                if (savedContacts != null && !savedContacts.isEmpty()) {
                    Type type = new ContactListTypeToken().getType();
                    ArrayList<Contact> resultContacts = new Gson().fromJson(savedContacts, type);

                    if(resultContacts!=null&&resultContacts.size()>0) {
                        selectedContacts.clear();
                        selectedContacts.addAll(resultContacts);
                        previewAdapter.setContacts(this,selectedContacts,widgetSettings.isLightTheme());
                    }
                }
            }
        }
    });

    private void openContactChooser(View v) {
        Intent intent = new Intent(ContactSetupActivity.this, ActivityChooseContact.class);
        // The current picks are sent as JSON so the chooser starts from them.
        intent.putExtra("data_pos", new Gson().toJson(selectedContacts));
        chooseLauncher.launch(intent);
    }

    private void loadContacts() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        allContacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();

        ContactLoader.loadContacts(this, true, contacts -> {
            // The dialog is closed before the destroyed check, so it does not stay open once
            // loading ends.
            if (loadingDialog.isShowing())
                loadingDialog.cancel();

            if (isDestroyed())
                return;

            allContacts.addAll(contacts);

            if (allContacts.size() > 0) {
                // Takes up to the first six contacts in loader order: with 4 contacts all 4 are
                // picked, and with 10 only the first 6.
                for (int i = 0; i < 6; i++) {
                    if (i < allContacts.size()) {
                        selectedContacts.add(allContacts.get(i));
                    }
                }

                // Sorting happens after the picks are taken, so it changes only the order of
                // allContacts, not which contacts were preselected.
                Collections.sort(allContacts, (o1, o2) -> o1.name.compareTo(o2.name));
                // This runs only when at least one contact loaded; an empty result leaves the
                // preview untouched.
                previewAdapter.setContacts(this,selectedContacts,widgetSettings.isLightTheme());
            }
        });
    }

    private void setupViews() {
        themeLabel = findViewById(R.id.tv_theme);
        updateThemeLabel();

        findViewById(R.id.im_choose_contact).setOnClickListener(this::openContactChooser);
        findViewById(R.id.tv_theme).setOnClickListener(v -> {
            // Flips the theme, then re-renders the preview with the same contacts.
            widgetSettings.setLightTheme(!widgetSettings.isLightTheme());
            updateThemeLabel();
            previewAdapter.setContacts(this,selectedContacts,widgetSettings.isLightTheme());
        });

        RecyclerView rvPreview = findViewById(R.id.rv_preview);
        previewAdapter = new CalendarPreviewAdapter();
        rvPreview.setAdapter(previewAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);

        if (widgetSettings.getWidgetId() == 0) {
            rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View centerView = snapHelper.findSnapView(layoutManager);
                        if (centerView == null)
                            return;

                        // A snapped position plus 1 is the size, so the third page (position 2)
                        // gives size 3.
                        int position = layoutManager.getPosition(centerView) + 1;
                        if (position != widgetSettings.getSize()) {
                            widgetSettings.setSize(position);
                        }
                    }
                }
            });
        } else {
            // The saved size maps back to a page index, so size 2 scrolls to index 1.
            int snapPos = widgetSettings.getSize() - 1;
            rvPreview.scrollToPosition(snapPos);
            View touchView = findViewById(R.id.v_touch);
            touchView.setVisibility(View.VISIBLE);
            // Swallows touches so the size of an existing widget cannot be changed
            touchView.setOnClickListener(tView -> {

            });
        }
    }

    private void updateThemeLabel() {
        themeLabel.setText(widgetSettings.isLightTheme() ? R.string.light : R.string.dark);
    }

    @Override
    public void onAddWidget(View view) {
        // With no picks, the stored contacts are left as they were.
        if (selectedContacts.size() > 0) {
            ArrayList<Contact> saveContacts = new ArrayList<>();
            // Trims to capacity: size 1 keeps the first contact, size 2 keeps the first four, and
            // other sizes keep all of them. With six picks, a size 2 widget saves four.
            if (widgetSettings.getSize() == 1) {
                saveContacts.add(selectedContacts.get(0));
            } else if (widgetSettings.getSize() == 2) {
                for (Contact item : selectedContacts) {
                    saveContacts.add(item);
                    if (saveContacts.size() == 4) {
                        break;
                    }
                }
            } else {
                saveContacts.addAll(selectedContacts);
            }
            // A new list is stored, so later changes to selectedContacts do not alter it.
            widgetSettings.setContacts(saveContacts);
        }
        super.onAddWidget(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_setup);
        loadContacts();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // loadingDialog is assigned in onCreate through loadContacts, so it exists by the time
        // onDestroy runs.
        if (loadingDialog.isShowing())
            loadingDialog.cancel();
        super.onDestroy();
    }
}
