/*
 * Gives typed access to the views of the dialog_pdf_page layout: a RelativeLayout root holding an
 * ImageView, a ShadowLayout, a LinearLayout, a SailAgreementView and two AppCompatTextViews. The
 * inflate overloads inflate the layout unattached, add it to a parent only when asked, and pass it
 * to bind. bind looks up the six children by id in a fixed order. It throws a NullPointerException
 * naming the first one that is absent.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.welmenix.sail.tippage.SailAgreementView;
import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.lihang.ShadowLayout;

import decoder.StringDecoder;

public final class DialogPdfPageBinding implements RootProvider {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClosePdfDialog;

  @NonNull
  public final ShadowLayout llExport;

  @NonNull
  public final LinearLayout llHeaderPdfDialog;

  @NonNull
  public final SailAgreementView sailPdf;

  @NonNull
  public final AppCompatTextView tvExport;

  @NonNull
  public final AppCompatTextView tvTitlePdf;

  private DialogPdfPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClosePdfDialog,
      @NonNull ShadowLayout llExport, @NonNull LinearLayout llHeaderPdfDialog,
      @NonNull SailAgreementView sailPdf, @NonNull AppCompatTextView tvExport,
      @NonNull AppCompatTextView tvTitlePdf) {
    this.rootView = rootView;
    this.ivClosePdfDialog = ivClosePdfDialog;
    this.llExport = llExport;
    this.llHeaderPdfDialog = llHeaderPdfDialog;
    this.sailPdf = sailPdf;
    this.tvExport = tvExport;
    this.tvTitlePdf = tvTitlePdf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and false, so the returned root is detached
    // and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pdf_page, parent, false);
    // addView is reached only when attachToParent is true, and then parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPdfPageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named in the exception.
    int id;
    // Lookups run in declaration order. If both ll_export and tv_title_pdf were absent, the break
    // after the second lookup leaves id at R.id.ll_export, and only that name is reported.
    missingId: {
      id = R.id.iv_close_pdf_dialog;
      ImageView ivClosePdfDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (ivClosePdfDialog == null) {
        break missingId;
      }

      id = R.id.ll_export;
      ShadowLayout llExport = OfflineLoadNode.findChildViewById(rootView, id);
      if (llExport == null) {
        break missingId;
      }

      id = R.id.ll_header_pdf_dialog;
      LinearLayout llHeaderPdfDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (llHeaderPdfDialog == null) {
        break missingId;
      }

      id = R.id.sail_pdf;
      SailAgreementView sailPdf = OfflineLoadNode.findChildViewById(rootView, id);
      if (sailPdf == null) {
        break missingId;
      }

      id = R.id.tv_export;
      AppCompatTextView tvExport = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tv_title_pdf;
      AppCompatTextView tvTitlePdf = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvTitlePdf == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The cast requires the layout root to be
      // a RelativeLayout.
      return new DialogPdfPageBinding((RelativeLayout) rootView, ivClosePdfDialog, llExport,
          llHeaderPdfDialog, sailPdf, tvExport, tvTitlePdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the text decoded for key 3663 followed by the resource name of the failed id.
    throw new NullPointerException(StringDecoder.decode(3663).concat(missingId));
  }
}
