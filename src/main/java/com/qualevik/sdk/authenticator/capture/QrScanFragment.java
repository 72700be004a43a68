/*
 * Runs a one-time-passcode step, optionally after scanning a QR code. When scanning is enabled, it
 * shows a camera preview, reads QR codes with the Google Play services vision BarcodeDetector, and
 * passes the first decoded value to runOotpOperation; otherwise onReady calls runOotpOperation
 * with null. The camera starts only once both the permission (cameraAllowed) and the preview
 * surface (surfaceReady) are in place, so whichever of surfaceCreated and the permission path
 * comes second starts it. runOotpOperation calls SecureSessionManager, merges the result into the
 * result bundle, and moves the step on even after an error. The flash button toggles the torch
 * through the Camera that CameraSource holds in a private field, reached by reflection.
 */
package com.qualevik.sdk.authenticator.capture;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilalix.sail.keyexchange.SecureSessionManager;
import com.qualevik.sdk.authenticator.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.lang.reflect.Field;

import strings.StringDecoder;

public class QrScanFragment extends CaptureFragment {

    public ImageButton flashButton;
    public boolean flashOn;

    public boolean cameraStarted;
    public boolean cameraAllowed;
    public boolean surfaceReady;

    public BarcodeDetector barcodeDetector;
    public SurfaceView surfaceView;
    public CameraSource cameraSource;
    public CaptureFragment.Delay delay = CaptureFragment.Delay.DEFAULT;
    public ExplicitPermission cameraPermission = null;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // In alt mode, or with the scan argument off, no camera view is built: silent mode gets
        // the silent layout, otherwise the fragment has no view.
        if (isAltMode() || !getBooleanArg(StringDecoder.decode(9334), false)) {
            if(isSilentMode()){
                return layoutInflater.inflate(R.layout.daon_silent,viewGroup,false);
            }else{
                return null;
            }
        } else {
            return createScanView(layoutInflater, viewGroup, savedInstanceState);
        }
    }

    public View createScanView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View layout = layoutInflater.inflate(R.layout.daon_ootp_qr_scan, viewGroup, false);

        // Hides the flash bar when the package manager reports that the feature named by this
        // string is missing.
        if (!getContext().getPackageManager().hasSystemFeature(StringDecoder.decode(9331))) {
            LinearLayout flashBar = (LinearLayout) layout.findViewById(R.id.flash_bar);
            flashBar.setVisibility(View.GONE);
        }

        surfaceView = (SurfaceView) layout.findViewById(R.id.camera_view);
        surfaceView.setZOrderMediaOverlay(true);
        // Format 256 is Barcode.QR_CODE, so only QR codes are detected.
        barcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(256)
                .build();

        // When the detector cannot run, a toast is shown and no view is returned; cameraSource is
        // never built and stays null.
        if (!barcodeDetector.isOperational()) {
            Toast.makeText(getActivity().getApplicationContext(), StringDecoder.decode(9332), Toast.LENGTH_LONG).show();
            return null;
        }

        // Uses the back camera at 24 fps with autofocus; the preview size is a request that
        // CameraSource may adjust.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(24.0f)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1920,1024)
                .build();

        surfaceView.getHolder().addCallback(
            new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // The camera starts here only if permission is already granted; otherwise
                    // onRequestPermissionsResult starts it.
                    surfaceReady = true;
                    if (cameraAllowed) {
                        startCamera();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // Stops the camera and clears both flags, so a new surface can start it again.
                    cameraSource.stop();
                    cameraStarted = false;
                    surfaceReady = false;
                }
            }
        );

        barcodeDetector.setProcessor(
            new Detector.Processor<Barcode>() {
                @Override
                public void release() {
                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    // Detections arrive off the main thread, so the operation on the first
                    // barcode's displayValue is posted to the main looper, and the detector is
                    // released after the first non-empty batch.
                    final SparseArray<Barcode> barCodes = detections.getDetectedItems();
                    if (barCodes.size() > 0) {
                        if (cameraSource == null) {
                            return;
                        }

                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    runOotpOperation(barCodes.valueAt(0).displayValue);
                                }
                            }
                        );
                        barcodeDetector.release();
                    }
                }
            }
        );

        flashButton = (ImageButton) layout.findViewById(R.id.flash_button);
        flashButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flashOn) {
                        turnFlashOff();
                    } else {
                        // The icon is set here and again inside turnFlashOn.
                        flashButton.setImageResource(R.drawable.flashlight_on);
                        turnFlashOn();
                    }
                }
            }
        );
        return layout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 44 is the request code used in onReady; a grant starts the camera, which still waits for
        // the surface, and a denial fails the step with code 1.
        if (requestCode == 44) {
            if (allGranted(grantResults)) {
                cameraPermission = ExplicitPermission.GRANTED;
                cameraAllowed = true;
                startCamera();
            } else {
                cameraPermission = ExplicitPermission.DENIED;
                reportFailureWithDelay(1, getString(R.string.qr_camera_permission_denied), getDelay());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final boolean allGranted(int[] grantResults) {
        // An empty result array, which Android delivers when a request is interrupted, counts as
        // not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int value : grantResults) {
            if (value != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onReady() {
        if (!isAltMode() && getBooleanArg(StringDecoder.decode(9324), false)) {
            // A null permission means it has not been asked for yet; when
            // requestPermissionIfNeeded returns true the camera starts at once, otherwise the
            // start waits for onRequestPermissionsResult. A stored DENIED fails again with code 1.
            if (cameraPermission == null) {
                if (requestPermissionIfNeeded(StringDecoder.decode(9325), 44)) {
                    cameraAllowed = true;
                    startCamera();
                }
            } else if (cameraPermission != ExplicitPermission.GRANTED) {
                reportFailureWithDelay(1,getString(R.string.qr_camera_permission_denied), getDelay());
            }
        } else {
            runOotpOperation(null);
        }
    }

    public void startCamera() {
        // Starts only once, and only with a ready surface; an IOException fails the step with code
        // 1.
        if ((!cameraStarted) && (surfaceReady)){
            try {
                cameraSource.start(surfaceView.getHolder());
                cameraStarted = true;
            } catch (IOException e) {
                final String error = getString(R.string.qr_camera_start_failure);
                Log.e(StringDecoder.decode(9333), error, e);
                reportFailureWithDelay(1, getString(R.string.qr_camera_start_failure), getDelay());
            }
        }
    }

    /**
     * qr is null unless a barcode was scanned; alt mode authenticates and ignores it, other modes
     * reauthenticate with it. Errors use code 2002 in alt mode and 2001 otherwise, and the step
     * advances in either case, after getDelay() when the boolean argument is set or at once
     * otherwise.
     */
    public void runOotpOperation(String qr) {
        Bundle bundle;
        SecureSessionManager operations = new SecureSessionManager();
        try {
            if (isAltMode()) {
                bundle = operations.authenticate(getContext(), getUsername(), getExtraBundle());
            } else {
                bundle = operations.reauthenticate(getContext(), getUsername(), getExtraBundle(), qr);
            }
            getResultBundle().putAll(bundle);
        } catch (Exception e) {
            if (isAltMode()) {
                handleOotpError(e, R.string.ootp_enroll_failed, 2002);
            } else {
                handleOotpError(e, R.string.ootp_verify_failed, 2001);
            }
        }

        if (getBooleanArg(StringDecoder.decode(9326), false)) {
            startCaptureAfter(getDelay());
        } else {
            startCaptureAfter(0);
        }
    }

    public void handleOotpError(Exception e, int message, int errorCode) {
        // Reports the exception with its resource message, then the error code with its localized
        // message and a 500 delay.
        reportException(e, message);
        reportError(errorCode, e.getLocalizedMessage(), 500);
    }

    public void turnFlashOff() {
        // A null camera from getCamera throws inside the try and is only logged; the icon and
        // flashOn change whatever happens.
        try {
            Camera camera = getCamera(cameraSource);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(StringDecoder.decode(9327));
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(9328), e.getMessage());
            e.printStackTrace();
        }
        flashButton.setImageResource(R.drawable.flashlight_off);
        flashOn = false;
    }

    public void turnFlashOn() {
        // Same as turnFlashOff with the other flash mode: failures are logged, and the icon and
        // flag still switch to on.
        try {
            Camera camera = getCamera(cameraSource);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(StringDecoder.decode(9329));
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(9330), e.getMessage());
            e.printStackTrace();
        }
        flashButton.setImageResource(R.drawable.flashlight_on);
        flashOn = true;
    }

    public static Camera getCamera(CameraSource src) {
        // Reads the first Camera-typed field declared by CameraSource; returns null when there is
        // none, it cannot be read, or no camera is open yet.
        Field[] fCam = CameraSource.class.getDeclaredFields();
        for (Field f : fCam) {
            if (f.getType() == Camera.class) {
                f.setAccessible(true);
                try {
                    final Camera tCam = (Camera) f.get(src);
                    if (tCam == null) {
                        return null;
                    }
                    return tCam;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        // Turns the torch off before pausing so it is not left lit while the fragment is in the
        // background.
        if (flashOn) {
            turnFlashOff();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releasing the camera source also releases its detector.
        if (cameraSource != null) {
            cameraSource.release();
        } else if (barcodeDetector != null) {
            barcodeDetector.release();
        }
        super.onDestroyView();
    }

    public CaptureFragment.Delay getDelay() {
        return delay;
    }
}
