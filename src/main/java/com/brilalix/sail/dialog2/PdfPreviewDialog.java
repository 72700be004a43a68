/*
 * Shows a downloaded PDF in a bottom sheet that fills almost the whole screen. onViewCreated reads
 * an OpenPdfBean from the fragment arguments, downloads the file at its URL and loads it into the
 * viewer. onStart sizes the window, and the show listener expands the sheet. The download
 * callbacks and the show listener share the loading flag. The file path stored in pdfPath is used
 * by the export row, which shares the file, and by onDismiss, which deletes it and sends the
 * bean's back action through SailHybrid.
 */
package com.brilalix.sail.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.agreement.bean.OpenPdfBean;
import com.brilalix.ecs.life.databinding.DialogPdfPageBinding;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.loading.LoadingManager;
import com.brilalix.sail.network.FileDownloader;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util4.DisplayUtils;
import com.brilalix.sail.util4.FileShareUtils;
import com.brilalix.sail.util4.Logger2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.Serializable;
import java.util.Map;


import strings.StringDecoder;

public final class PdfPreviewDialog extends BottomSheetDialogFragment {
    /**
     * Assigned in onCreateView. Every later reader checks it for null and calls
     * throwUninitializedProperty before using it.
     */
    public DialogPdfPageBinding binding;
    /**
     * Filled from the arguments in onViewCreated. While it stays null, no download starts, no
     * title or export wiring happens, and onDismiss sends no back action.
     */
    public OpenPdfBean pdfBean;
    /**
     * Absolute path of the downloaded file, set only by a successful download. Until then the
     * export tap does nothing and onDismiss has no file to delete.
     */
    public String pdfPath;
    /**
     * Set true by the download's onStart and cleared by its success or error handler. The show
     * listener also reads and clears it.
     */
    public boolean loading;

    /**
     * Takes the superclass dialog, which must be a BottomSheetDialog, and installs a show
     * listener. For example, if the download has started but not finished when the sheet appears,
     * loading is true: the indicator is shown over the activity once and the flag is reset.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Preconditions.checkCastNotNull(dialog, StringDecoder.decode(1950));
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setOnShowListener(dialogInterface -> {
            if (loading) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    LoadingManager.instance.show(activity, false);
                }
                // Clearing the flag here stops a later show of the same dialog from bringing up
                // the indicator again. The success and error handlers hide the indicator when the
                // download ends.
                loading = false;
            }
            BottomSheetBehavior bottomSheetBehavior = bottomSheetDialog.getBehavior();
            Preconditions.checkNotNullExpressionValue(bottomSheetBehavior, StringDecoder.decode(1949));
            // Opens the sheet at its full expanded height. setSkipCollapsed makes the behavior
            // skip the collapsed state when the sheet is dragged down.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setSkipCollapsed(true);
        });
        return bottomSheetDialog;
    }

    /**
     * Shows the sheet in the given manager under a fixed tag, after a null check on the manager.
     */
    public final void show(@NonNull FragmentManager manager) {
        Preconditions.checkNotNullParameter(manager, StringDecoder.decode(1951));
        super.show(manager, StringDecoder.decode(1952));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app's bottom-sheet style. setStyle only affects the dialog if it runs before
        // onCreateDialog, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter(inflater, StringDecoder.decode(1953));
        // Inflates without a parent. The layout root is a RelativeLayout, and that becomes the
        // fragment's view.
        binding = DialogPdfPageBinding.inflate(inflater);
        DialogPdfPageBinding dialogPdfPageBinding = binding;
        if (dialogPdfPageBinding == null) {
            Preconditions.throwUninitializedProperty(StringDecoder.decode(1954));
            dialogPdfPageBinding = null;
        }
        RelativeLayout root = dialogPdfPageBinding.getRoot();
        Preconditions.checkNotNullExpressionValue(root, StringDecoder.decode(1955));
        return root;
    }

    /**
     * Runs each time the sheet closes. It sends the bean's back action, deletes the downloaded
     * copy so it does not stay on disk, and logs the close.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        Preconditions.checkNotNullParameter(dialogInterface, StringDecoder.decode(1956));
        super.onDismiss(dialogInterface);
        if (pdfBean != null) {
            SailHybrid.sendMessage(StringDecoder.decode(1957), pdfBean.getBtnBackAction());
        }
        if (pdfPath != null) {
            File file = new File(pdfPath);
            // Deletes the file only if it still exists. The boolean result of delete is not
            // checked.
            if (file.exists()) {
                file.delete();
            }
        }
        Logger2.INSTANCE.logInfo(StringDecoder.decode(1958), StringDecoder.decode(1959));
    }

    /**
     * Resizes the window on every start: full screen width, screen height less 50 dp, anchored to
     * the bottom, with a custom animation and a transparent background. For example, with a screen
     * height of 2400 and dpToPx returning 150, the window height is 2250. If the dialog, window or
     * activity is missing, or any other step throws, the catch leaves the window as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            Preconditions.checkNotNull(dialog);
            Window window = dialog.getWindow();
            Preconditions.checkNotNull(window);
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayUtils displayUtils = DisplayUtils.INSTANCE;
            FragmentActivity contextA = getActivity();
            Preconditions.checkNotNull(contextA);
            int screenWidth = displayUtils.getScreenWidth(contextA);
            FragmentActivity contextA2 = getActivity();
            Preconditions.checkNotNull(contextA2);
            int screenHeight = displayUtils.getScreenHeight(contextA2);
            FragmentActivity contextA3 = getActivity();
            Preconditions.checkNotNull(contextA3);
            int contextDpToPx = displayUtils.dpToPx(contextA3, 50);
            attributes.width = screenWidth;
            attributes.height = screenHeight - contextDpToPx;
            Logger2.INSTANCE.logInfo(StringDecoder.decode(1960), StringDecoder.decode(1961) + attributes.height);
            attributes.gravity = Gravity.BOTTOM;
            attributes.windowAnimations = com.brilalix.ecs.openlibrary.R.style.BlurDialogFragmentAnimation;
            window.setAttributes(attributes);
            // With a transparent window background, only the layout's own drawing is visible
            // behind the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Throwable th) {
            // A window that cannot be sized keeps its default size.
        }
    }

    /**
     * Reads the bean, starts the download, and wires the title, the export label and the export
     * row. The close button is wired whether or not a bean exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter(view, StringDecoder.decode(1962));
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String key = StringDecoder.decode(12795);
            OpenPdfBean openPdfBean;
            // From API 33 (TIRAMISU) the typed getSerializable overload is used. Older versions
            // use the untyped call, then a not-null check and a cast to OpenPdfBean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openPdfBean = arguments.getSerializable(key, OpenPdfBean.class);
            } else {
                Serializable serializable = arguments.getSerializable(key);
                Preconditions.checkCastNotNull(serializable, StringDecoder.decode(1964));
                openPdfBean = (OpenPdfBean) serializable;
            }
            // When arguments exist, this overwrites the field, even with null if the typed lookup
            // finds nothing.
            pdfBean = openPdfBean;
        }
        OpenPdfBean bean = pdfBean;
        if (bean != null) {
            DialogPdfPageBinding dialogPdfPageBinding2 = binding;
            if (dialogPdfPageBinding2 == null) {
                Preconditions.throwUninitializedProperty(StringDecoder.decode(1965));
                dialogPdfPageBinding2 = null;
            }
            final DialogPdfPageBinding dialogPdfPageBinding = dialogPdfPageBinding2;
            FragmentActivity activityA = getActivity();
            if (activityA != null) {
                FileDownloader fileDownloader = FileDownloader.INSTANCE;
                // The URL passes through trimFilePrefix before the download. The success and error
                // handlers move their work onto the activity's UI thread before they touch views,
                // the indicator or the loading flag.
                fileDownloader.downloadFromUrl(activityA, fileDownloader.trimFilePrefix(bean.getUrl()), new FileDownloader.Callback() {
                    @Override
                    public void onSuccess(@NonNull File file) {
                        Preconditions.checkNotNullParameter(file, StringDecoder.decode(13789));
                        activityA.runOnUiThread(() -> {
                            loading = false;
                            LoadingManager.instance.hide(getContext());
                            String fileName = file.getName();
                            // The title set from the bean further down is replaced by the file
                            // name only when the bean's title is empty.
                            if (bean.getTitle().length() == 0) {
                                dialogPdfPageBinding.tvTitlePdf.setText(fileName);
                            }
                            dialogPdfPageBinding.sailPdf.loadFile(file);
                            // Storing the path here enables both the export share and the delete
                            // in onDismiss. The export row is made visible only once a file has
                            // been loaded.
                            pdfPath = file.getAbsolutePath();
                            dialogPdfPageBinding.llExport.setVisibility(View.VISIBLE);
                        });
                    }

                    @Override
                    public void onStart() {
                        // Runs on whatever thread the downloader uses, not through runOnUiThread.
                        // It marks the download as in progress for the show listener.
                        loading = true;
                    }

                    @Override
                    public void onError() {
                        // On error, the handler only clears the flag and hides the indicator.
                        // pdfPath stays unset, so export and onDismiss have no file to act on.
                        activityA.runOnUiThread(() -> {
                            loading = false;
                            LoadingManager.instance.hide(getContext());
                        });
                    }
                });
            }
            // Set right after the download is started. The success handler later replaces this
            // text with the file name, but only when this title is empty.
            dialogPdfPageBinding.tvTitlePdf.setText(bean.getTitle());
            // The export label changes only when the session extras exist and contain the key.
            // Otherwise the layout's own text remains.
            Map<String, String> extras = SessionInfo.Companion.getInstance().getExtras();
            if (extras != null) {
                String action = extras.get(StringDecoder.decode(1966));
                if (action != null) {
                    dialogPdfPageBinding.tvExport.setText(action);
                }
            }
            // Shares the downloaded file when a context is available. Before a successful
            // download, pdfPath is null and a tap does nothing.
            dialogPdfPageBinding.llExport.setOnClickListener(v -> {
                if (pdfPath != null) {
                    File file = new File(pdfPath);
                    Context context = getContext();
                    if (context != null) {
                        FileShareUtils.INSTANCE.shareFile(context, file);
                    }
                }
            });
        }
        DialogPdfPageBinding dialogPdfPageBinding = binding;
        if (dialogPdfPageBinding == null) {
            Preconditions.throwUninitializedProperty(StringDecoder.decode(1965));
            dialogPdfPageBinding = null;
        }
        // Closing only calls dismiss, and the cleanup then happens in onDismiss.
        dialogPdfPageBinding.ivClosePdfDialog.setOnClickListener(v -> {
            dismiss();
        });
    }
}
