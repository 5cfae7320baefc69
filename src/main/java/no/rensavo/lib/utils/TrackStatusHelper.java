/*
 * Shows a track's offline state as a small icon, reading the status code from TrackStatusInformer.
 * Status 2 shows a tinted, endlessly spinning icon. Status 1 shows a static marker. Status 3
 * checks for the file on disk and shows either a downloaded icon or a crash icon. Any other status
 * hides the icon. CheckTrackExists builds the file path from StorageManager's data directory and
 * track filename.
 */
package no.rensavo.lib.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.blvibe.R;

import java.io.File;

import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.model.Track;

public class TrackStatusHelper {

    /**
     * A null track or null id leaves the view exactly as it was.
     */
    public static void setStatusIndicator(Track track, ImageView iconMain, Context context) {
        if (track != null && track.id != null) {
            switch (TrackStatusInformer.getStatus(track.id)) {
                // downloading
                case 2:
                    iconMain.setVisibility(View.VISIBLE);
                    iconMain.setDrawingCacheEnabled(true);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_downloading);
                    // mutate() gives this drawable its own state, so the color filter does not
                    // tint other uses of the same resource.
                    drawable.mutate().setColorFilter(context.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
                    iconMain.setImageDrawable(drawable);
                    // Rotates about the view's center, 0 to 359 degrees, with a linear
                    // interpolator and infinite repeat, one turn every 1500 ms.
                    Animation anim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setDuration(1500);
                    iconMain.startAnimation(anim);

                    break;
                // marked for offline
                case 1:
                    iconMain.setVisibility(View.VISIBLE);
                    iconMain.clearAnimation();
                    iconMain.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_marked_offline));
                    break;
                // downloaded
                case 3:
                    // A track marked downloaded whose file is missing from the data directory gets
                    // the crash icon instead.
                    if (TrackStatusHelper.CheckTrackExists(track)) {
                        iconMain.setVisibility(View.VISIBLE);
                        iconMain.clearAnimation();
                        Drawable downloadDrawable = context.getResources().getDrawable(R.drawable.ic_download_new);

                        ViewGroup.LayoutParams params = iconMain.getLayoutParams();
                        // The 12 dp size is written into the view's layout params and stays there;
                        // the other branches never restore the size.
                        params.height = (int) DimenUtils.dpToPx(12.0f);
                        params.width = (int) DimenUtils.dpToPx(12.0f);
                        iconMain.setLayoutParams(params);

                        iconMain.setImageDrawable(downloadDrawable);
                    } else {
                        iconMain.setVisibility(View.VISIBLE);
                        iconMain.clearAnimation();
                        iconMain.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_downloaded_crash));
                    }
                    break;
                default:
                    // The view is hidden only if it is visible, and the animation is cleared so a
                    // spinner started by status 2 stops.
                    if (iconMain.getVisibility() == View.VISIBLE) {
                        iconMain.clearAnimation();
                        iconMain.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * The path is the data directory, a slash and the track filename; the result is File.exists().
     * A null track throws NullPointerException.
     */
    public static boolean CheckTrackExists(Track track){
        String fileName = StorageManager.get().getTrackFilename(track.id);
        File trackPathName = new File(StorageManager.get().getDataDir()+"/"+fileName);
        boolean exists = trackPathName.exists();
        if (!exists) {
            return false;
        } else  {
            return true;
        }
    }

    /**
     * Performs the same check as the Track overload, starting from an id.
     */
    public static boolean CheckTrackExists(String id) {
        String fileName = StorageManager.get().getTrackFilename(id);
        File trackPathName = new File(StorageManager.get().getDataDir() + "/" + fileName);
        boolean exists = trackPathName.exists();
        if (!exists) {
            return false;
        } else {
            return true;
        }
    }
}
