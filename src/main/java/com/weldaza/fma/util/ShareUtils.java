package com.weldaza.fma.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableKt;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.AppLogger;

public class ShareUtils {

    @SuppressWarnings({"WeakerAccess"})
    public static Intent createShareIntent(@NotNull final Context context, @NotNull final String text, @NotNull final Drawable icon) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);

        FileOutputStream out = null;
        try {
            // Images go into a fixed cache subfolder so the file provider authority below can
            // serve them.
            final File imageFolder = new File(context.getCacheDir() + File.separator + "shared-images");
            if (!imageFolder.exists()) {
                imageFolder.mkdir();
            }

            final File file = File.createTempFile("image", ".png", imageFolder);
            final String authority = context.getPackageName() + ".fileprovider";

            out = new FileOutputStream(file);
            // The drawable is rendered at its intrinsic size; a drawable without one, reporting
            // -1, cannot be converted.
            DrawableKt.toBitmap(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, file));
            share.setType("image/png");
        } catch (IOException | SecurityException ignored) {
            AppLogger.e("Caught exception when trying to share image");
            share.setType("text/plain");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    AppLogger.e("Failed to close output stream");
                }
            }
        }

        // A null chooser title uses the system default.
        return Intent.createChooser(share, null);
    }
}
