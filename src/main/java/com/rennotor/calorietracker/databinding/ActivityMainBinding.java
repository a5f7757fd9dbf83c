/*
 * Gives typed access to the views of the main screen layout, either by inflating that layout or by
 * binding a view tree that is already inflated. Both inflate overloads end in bind, which looks up
 * each required child by resource ID and builds the binding only when every lookup succeeds. The
 * root view is cast to ScrollView, so the layout's top-level element must be one. All fields are
 * final once built, and getRoot hands the root to the caller to attach or set as content.
 */
package com.rennotor.calorietracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rennotor.calorietracker.R;

public final class ActivityMainBinding implements ViewBinding {
    public final LinearLayout actionRow;
    public final LinearLayout entriesContainer;
    public final EditText manualBarcodeInput;
    public final Button manualLookupButton;
    public final LinearLayout manualLookupPanel;
    public final PreviewView previewView;
    public final Button saveButton;
    public final TextView savedHeading;
    public final Button scanAgainButton;
    public final TextView statusText;
    public final TextView titleText;
    /**
     * Kept private and returned by getRoot with its concrete ScrollView type rather than as a
     * plain View.
     */
    private final ScrollView rootView;

    /**
     * Only bind calls this, and only after every lookup returned non-null, so none of these fields
     * is ever null.
     */
    private ActivityMainBinding(ScrollView rootView, LinearLayout actionRow, LinearLayout entriesContainer, EditText manualBarcodeInput, Button manualLookupButton, LinearLayout manualLookupPanel, PreviewView previewView, Button saveButton, TextView savedHeading, Button scanAgainButton, TextView statusText, TextView titleText) {
        this.rootView = rootView;
        this.actionRow = actionRow;
        this.entriesContainer = entriesContainer;
        this.manualBarcodeInput = manualBarcodeInput;
        this.manualLookupButton = manualLookupButton;
        this.manualLookupPanel = manualLookupPanel;
        this.previewView = previewView;
        this.saveButton = saveButton;
        this.savedHeading = savedHeading;
        this.scanAgainButton = scanAgainButton;
        this.statusText = statusText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attaching, the caller gets a detached tree and must add it to a
        // window or container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and attaching is done by addView afterwards.
        // Passing attachToParent as true therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // view that failed, which the error message then names.
        int id;
        // Any lookup that finds nothing breaks out of this block, which skips the return and falls
        // through to the throw.
        missingId: {
            id = R.id.actionRow;
            // Lookups run in field order and stop at the first missing view. For example, if
            // savedHeading is absent, the seven lookups before it succeed, id is left at
            // R.id.savedHeading, and only that name is reported.
            LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }

            id = R.id.entriesContainer;
            LinearLayout entriesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (entriesContainer == null) {
                break missingId;
            }

            id = R.id.manualBarcodeInput;
            EditText manualBarcodeInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (manualBarcodeInput == null) {
                break missingId;
            }

            id = R.id.manualLookupButton;
            Button manualLookupButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (manualLookupButton == null) {
                break missingId;
            }

            id = R.id.manualLookupPanel;
            LinearLayout manualLookupPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (manualLookupPanel == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.savedHeading;
            TextView savedHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (savedHeading == null) {
                break missingId;
            }

            id = R.id.scanAgainButton;
            Button scanAgainButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (scanAgainButton == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a ScrollView, even
            // when every child was found.
            return new ActivityMainBinding((ScrollView) rootView, actionRow, entriesContainer, manualBarcodeInput, manualLookupButton, manualLookupPanel, previewView, saveButton, savedHeading, scanAgainButton, statusText, titleText);
        }
        // getResourceName turns the numeric ID into its readable resource name. Throwing here
        // means a partly filled binding is never returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
