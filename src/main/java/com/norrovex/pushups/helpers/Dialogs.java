/*
 * Builds the app's custom dialogs from inflated layouts and hands them back unshown, so a caller
 * must call show() itself; only showNotLoggedInDialog shows its own. Each builder opens a
 * full-screen translucent Dialog with no title bar, and most wire the layout's background view to
 * dismiss on tap, so it acts like touching outside. The alert builders leave their buttons without
 * handlers; a caller attaches them afterwards with the set...ClickListerner methods, which find
 * the buttons by id in the dialog's content. showNotLoggedInDialog runs that flow end to end.
 */
package com.norrovex.pushups.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrovex.pushups.AppFirstScreenActivity;
import com.norrovex.pushups.R;

import java.util.List;

/***
 * Class to abstract common dialogs.
 */
public class Dialogs {
    /**
     * Returns a dialog that shows a ListView for selecting.
     *
     * @param title            Title
     * @param dialoglistitems  List of items
     * @param context          Context
     * @param listitems_layout Layout id
     * @return A dialog
     */
    public static Dialog listviewDialog(String title, List<String> dialoglistitems,
                                        Activity context, int listitems_layout) {
        // The root is inflated with no parent and cast to LinearLayout, so
        // R.layout.dialog_listview must have a LinearLayout root or the cast throws; the layout
        // also needs the title, dialog_listview and background ids used below.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_listview, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        titleview.setText(title);

        ListView listview = (ListView) dialogview.findViewById(R.id.dialog_listview);
        // An ArrayAdapter given only a layout id expects that layout's root to be a TextView; no
        // item click listener is set here, so picking a row does nothing until a caller adds one.
        listview.setAdapter(new ArrayAdapter(context, listitems_layout,
                dialoglistitems));
        // Theme_Translucent_NoTitleBar makes the window full screen and see-through, so the
        // inflated layout alone decides what is drawn around the list.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        // Tapping the background view dismisses the dialog, doing the job of a touch outside a
        // normal dialog; setCancelable(true) covers the Back key.
        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Same as listviewDialog but takes a ready adapter, so rows can use whatever views and data
     * the adapter supplies; the list keeps that adapter, so a later notifyDataSetChanged refreshes
     * the open dialog.
     */
    public static Dialog listviewDialogWithCustomAdapter(String title,
                                                         BaseAdapter adapter, Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_listview, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        titleview.setText(title);

        ListView listview = (ListView) dialogview.findViewById(R.id.dialog_listview);
        listview.setAdapter(adapter);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Same shape for grouped rows: it inflates dialog_expandablelistview, whose dialog_listview id
     * must be an ExpandableListView, and hands it the expandable adapter.
     */
    public static Dialog listviewDialogWithExpendableListAdapter(String title,
                                                                 BaseExpandableListAdapter adapter, Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(
                R.layout.dialog_expandablelistview, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        titleview.setText(title);

        ExpandableListView listview = (ExpandableListView) dialogview.findViewById(R.id.dialog_listview);
        listview.setAdapter(adapter);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Returns a loading dialog, showing the given message if there is one.
     *
     * @param message Message
     * @param activity     Context
     * @return Dialog
     */
    public static Dialog loadingDialog(String message, AppCompatActivity activity) {
        // No background listener is wired, so only Back or a caller's dismiss() closes this
        // dialog; a null message keeps whatever text the layout's message view already holds.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_loading, null);

        TextView messageview = (TextView) dialogview.findViewById(R.id.message);
        if (message != null) messageview.setText(message);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Returns a dialog that shows only a positive button.
     *
     * @param context   Context
     * @param title     Title
     * @param message   Message
     * @return A dialog
     */
    public static Dialog alertDialog(final Context context, String title, String message) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_alert, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        TextView messageview = (TextView) dialogview.findViewById(R.id.message);
        // The layout is shared with alertDialog2, and GONE removes cancel from the layout
        // entirely. OK gets no handler here, so tapping it does nothing until
        // setPositiveClickListerner is called.
        Button button1 = (Button) dialogview.findViewById(R.id.ok);
        Button button2 = (Button) dialogview.findViewById(R.id.cancel);
        button2.setVisibility(View.GONE);
        titleview.setText(title);
        messageview.setText(message);
        button1.setText("OK");
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Returns a dialog that shows both positive and negative buttons.
     *
     * @param context       Context
     * @param title         Title
     * @param message     Message
     * @param button1Text   Positive buttons text
     * @param button2Text   Negative buttons text
     * @return A dialog
     */
    public static Dialog alertDialog2(final Context context, String title, String
            message, String button1Text,
                                      String button2Text) {
        // Unlike alertDialog, both buttons stay visible and take the caller's labels; neither has
        // a handler until the caller sets them, as showNotLoggedInDialog does.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_alert, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        TextView messageview = (TextView) dialogview.findViewById(R.id.message);
        Button button1 = (Button) dialogview.findViewById(R.id.ok);
        Button button2 = (Button) dialogview.findViewById(R.id.cancel);
        titleview.setText(title);
        messageview.setText(message);
        button1.setText(button1Text);
        button2.setText(button2Text);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Returns a dialog that shows positive, negative and middle buttons.
     *
     * @param context        Context
     * @param title          Title
     * @param message      Message
     * @param positiveText   Positive buttons text
     * @param negativeText   Negative buttons text
     * @param middleText     Middle buttons text
     * @return A dialog
     */
    public static Dialog alertDialog3(final Context context, String title, String
            message, String positiveText,
                                      String negativeText, String middleText) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_alert3, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        TextView messageview = (TextView) dialogview.findViewById(R.id.message);
        Button button1 = (Button) dialogview.findViewById(R.id.ok);
        Button negativeButton = (Button) dialogview.findViewById(R.id
                .cancel);
        Button middleButton = (Button) dialogview.findViewById(R.id
                .middle);

        titleview.setText(title);
        // Clearing the transformation method drops any transform the theme sets, such as all-caps,
        // so the negative and middle labels appear exactly as passed; the positive button keeps
        // the default.
        negativeButton.setTransformationMethod(null);
        middleButton.setTransformationMethod(null);
        messageview.setText(message);
        button1.setText(positiveText);
        negativeButton.setText(negativeText);
        // Helper.getColor resolves the colour for this context; negative and middle get the same
        // gray fill, and the positive button keeps its own background.
        negativeButton.setBackgroundColor(Helper.getColor(context, R.color.gray));
        middleButton.setText(middleText);
        middleButton.setBackgroundColor(Helper.getColor(context, R.color.gray));
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Returns a dialog that shows a webview.
     *
     * @param context      Context
     * @param title        Title
     * @param productname  Human Friendly link name
     * @param message      Message
     * @param url          URL
     * @param imageurl     Url path for an image
     * @param html         HTML content to be displayed in web view
     * @return A dialog
     */
    public static Dialog webviewDialog(final Context context, String title,
                                       String productname, String message, String url,
                                       String imageurl, String html) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(R.layout.dialog_webview, null);

        TextView titleview = (TextView) dialogview.findViewById(R.id.title);
        WebView productloadingview = (WebView) dialogview.findViewById(R.id
                .webview);
        titleview.setText(title);
        // SERVER_URL serves as both the base and the history URL, so relative links and image
        // paths inside html resolve against the server, and the page is treated as coming from
        // that origin.
        productloadingview.loadDataWithBaseURL(Constants.SERVER_URL, html, "text/html",
                "utf-8", Constants.SERVER_URL);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);

        dialogview.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void setClickListeners(Dialog dialog, Button button1, View.OnClickListener
            button1ClickListener) {
    }

    /**
     * Wraps any layout id in the same full-screen translucent dialog, with no background listener,
     * so only Back or dismiss() closes it; the layout's root must be a LinearLayout because of the
     * cast.
     */
    public static Dialog contentViewDialog(Activity activity, int layoutid) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout) inflater.inflate(layoutid, null);

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * These three setters look up their button inside the dialog's content view, so they must run
     * after setContentView, which every builder here has already done; R.id.middle is looked up in
     * alertDialog3's layout, so setMiddleClickListerner fits dialogs built there.
     */
    public static void setPositiveClickListerner(Dialog dialog, View.OnClickListener clickListerner) {
        dialog.findViewById(R.id.ok).setOnClickListener(clickListerner);
    }

    public static void setNegativeClickListerner(Dialog dialog, View.OnClickListener clickListerner) {
        dialog.findViewById(R.id.cancel).setOnClickListener(clickListerner);
    }

    public static void setMiddleClickListerner(Dialog dialog, View.OnClickListener clickListerner) {
        dialog.findViewById(R.id.middle).setOnClickListener(clickListerner);
    }

    /**
     * Show 'not logged in' dialog
     * <p/>
     * Presents user with the Log In or Cancel options and redirects user to first
     * screen when Log In button is clicked.
     *
     * @param activity Current activity
     */
    public static void showNotLoggedInDialog(final Activity activity) {
        // Built with alertDialog2, so a tap on the background or Back closes it without running
        // either handler below; only the Log In handler navigates.
        final Dialog dialog = alertDialog2(activity, "You're Not Logged In.", "This " +
                        "action requires" +
                        " " +
                        "you to be logged in.",
                "Log In", "Cancel");

        View.OnClickListener yesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AppFirstScreenActivity.class);
                // setFlags replaces every flag before addFlags adds CLEAR_TOP, so this order keeps
                // both. CLEAR_TOP finishes any activities stacked above an existing
                // AppFirstScreenActivity in the task, and NO_ANIMATION suppresses the transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Starting an activity does not close the dialog by itself, so it is dismissed
                // here as well.
                dialog.dismiss();
            }
        };

        View.OnClickListener noListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        // The handlers are attached after alertDialog2 has set the content view, because the
        // setters find the buttons in it; show() comes last, so the dialog appears already wired.
        setPositiveClickListerner(dialog, yesListener);
        setNegativeClickListerner(dialog, noListener);
        dialog.show();
    }
}
