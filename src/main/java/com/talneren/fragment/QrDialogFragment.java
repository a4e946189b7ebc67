/*
 * Dialog that shows a single QR image, loaded from imageUrl by the shared ImageLoader. setImageUrl
 * has to be called before the view is created, because onCreateView reads the field only once.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.rendaAccount.R;

/**
 * 公众号二维码弹窗.
 */
public class QrDialogFragment extends DialogFragment {
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qr_code, container, false);
        // The image loads asynchronously, so the dialog can appear before the picture is drawn.
        ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view.findViewById(R.id.qr_image));
        return view;
    }
}
