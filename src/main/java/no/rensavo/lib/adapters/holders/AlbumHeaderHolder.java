package no.rensavo.lib.adapters.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.blurry.internal.BlurFactor;
import jp.wasabeef.blurry.internal.BlurTask;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.AutoPlayTopArtistTracksUseCase;
import no.rensavo.lib.utils.GlideApp;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.StartPlaybackUseCase;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;
import no.rensavo.lib.views.ScalingImageView;

public class AlbumHeaderHolder extends BaseViewHolder {
    @BindView(R.id.btnFollow)
    ImageButton btnFollow;
    @BindView(R.id.imgCover)
    ScalingImageView imgCover;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvYear)
    TextView tvYear;
    @BindView(R.id.tvNotes)
    TextView tvNotes;
    @BindView(R.id.tvCopyright)
    TextView tvCopyright;
    @BindView(R.id.ivRootBackground)
    ImageView ivRootBackground;
    @BindView(R.id.btnPlayAll)
    ImageButton btnPlayAll;

    /**
     * True means play-all starts playback and false means it pauses. It is set on every bind from
     * the current stream context.
     */
    private boolean isPlay = true;

    public AlbumHeaderHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Inflated with the parent for layout params but not attached, as RecyclerView requires.
     */
    public static AlbumHeaderHolder getHolder(final AppCompatActivity appCompatActivity, ViewGroup viewGroup) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), viewGroup, false);
        return new AlbumHeaderHolder(view, appCompatActivity);
    }

    public static int getLayoutRes() {
        return R.layout.view_album_header_new;
    }

    public void bindView(final AlbumType album) {
        tvTitle.setText(album.getAlbumInfo().title);

        if (album.getAlbumInfo().release_date != null) {
            // The stored year is offset by 1900, so 124 is shown as 2024. With no date, tvYear
            // keeps whatever text it had.
            tvYear.setText("" + (album.getAlbumInfo().release_date.getYear() + 1900));
        }

        if (album.getAlbumInfo().coverUrl != null) {
            GlideUtils.load(itemView.getContext(), album.getAlbumInfo().coverUrl, R.drawable.ic_ph_album, imgCover);
        }

        if (ValidationUtils.present(album.getAlbumInfo().copyright)) {
            tvCopyright.setText("© " + album.getAlbumInfo().copyright);
        }

        // The notes list must be present and non-empty. Only the first note's text is shown;
        // otherwise the view is hidden so old text cannot show.
        if (ValidationUtils.present(album.getAlbumInfo().notes) && album.getAlbumInfo().notes.size() > 0) {
            tvNotes.setText(album.getAlbumInfo().notes.get(0).text);

            tvNotes.setVisibility(View.VISIBLE);
        } else {
            tvNotes.setVisibility(View.GONE);
        }

        // Boolean.TRUE.equals treats a null isFavourite as not a favourite.
        btnFollow.setImageResource(Boolean.TRUE.equals(album.getAlbumInfo().isFavourite) ? R.drawable.ic_player_favorite_selected : R.drawable.ic_player_favorite);
        // Requests the opposite of the current state. The listener itself does not change the
        // icon.
        btnFollow.setOnClickListener(v -> ChangesManager.get().favouriteRelease(album.getId(), !Boolean.TRUE.equals(album.getAlbumInfo().isFavourite)));

        // isPlay is read at tap time, so the button acts on the state from the latest bind.
        btnPlayAll.setOnClickListener(v -> {
            if (isPlay) {
                boolean isEnabledTrial = new StartPlaybackUseCase(PlaybackController.get(), album).resolvePlaybackStart();

                // When resolvePlaybackStart returns false, a dialog offers play options. Its title
                // is the first track's title, so the album must have at least one track.
                if (!isEnabledTrial) {
                    // Let the user choose how the album should be played
                    AlertDialogContextMenu.updateColors(new AlertDialog.Builder(appCompatActivity, BeatApp.solver().config().getDialogThemeId())
                        .setTitle(album.getTracks().get(0).title)
                        .setSingleChoiceItems(R.array.play_variants, -1, (dialog, which) -> {
                            // Choice 0 plays now and choice 1 plays next. Any other index adds to
                            // the queue.
                            PlaybackController.HowPlay howPlay = which == 0 ? PlaybackController.HowPlay.PLAY_NOW
                                : which == 1 ? PlaybackController.HowPlay.PLAY_NEXT
                                : PlaybackController.HowPlay.ADD_TO_QUEUE;

                            // The whole track list is passed starting at index 0, tagged with this
                            // album's stream context.
                            PlaybackController.get().playTrackConfig(album.getTracks(), howPlay, 0, -1L,
                                new StreamContext(album.getId(), StreamContext.EntityType.ALBUM));

                            dialog.dismiss();
                        })
                        .show());
                } else if (album.getAlbumInfo() != null && album.getAlbumInfo().artistId != null) {
                    // When resolvePlaybackStart returns true and the album has an artist id, the
                    // artist's top tracks autoplay instead.
                    new AutoPlayTopArtistTracksUseCase(PlaybackController.get(), album.getAlbumInfo().artistId).execute();
                }
            } else {
                PlaybackController.get().pause();
            }
        });

        // Each link in the current track's stream context is null-checked. Only an album context
        // can change the button to pause.
        if (PlaybackController.get().getCurrentTrackInfo() != null && PlaybackController.get().getCurrentTrackInfo().getStreamContext() != null &&
            PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityType() == StreamContext.EntityType.ALBUM) {
            // Album ids are compared ignoring case.
            if (PlaybackController.get().getCurrentTrackInfo().getStreamContext().getEntityId().equalsIgnoreCase(album.getId())) {
                // Fetching a URL counts as active, so the pause icon shows while the stream is
                // still loading.
                if (!PlaybackController.get().isPlaying() && !PlaybackController.get().isFetchingUrl()) {
                    btnPlayAll.setImageResource(R.drawable.ic_play_small);

                    isPlay = true;
                } else {
                    btnPlayAll.setImageResource(R.drawable.ic_pause_small);

                    isPlay = false;
                }
            } else {
                btnPlayAll.setImageResource(R.drawable.ic_play_small);

                isPlay = true;
            }
        } else {
            btnPlayAll.setImageResource(R.drawable.ic_play_small);

            isPlay = true;
        }

        if (album.getAlbumInfo().coverUrl != null) {
            // A custom ViewTarget is used so the loaded drawable can also feed the blurred
            // background.
            GlideApp.with(appCompatActivity)
                .load(album.getAlbumInfo().coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_ph_album)
                .into(new ViewTarget<ImageView, Drawable>(imgCover) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);

                        try {
                            // Below API 17, a plain background colour is used instead of the blur.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // No blurred background before API 17
                                ivRootBackground.setBackgroundResource(R.color.main_background);
                            } else {
                                Bitmap bitmap = GlideUtils.drawableToBitmap(resource);
                                BlurFactor factor = new BlurFactor();
                                // The blur uses a radius of 8 with sampling 20, at the bitmap's
                                // full width and height.
                                factor.radius = 8;
                                factor.sampling = 20;
                                factor.width = bitmap.getWidth();
                                factor.height = bitmap.getHeight();

                                // BlurTask runs asynchronously, and its callback sets the blurred
                                // drawable as the background.
                                new BlurTask(appCompatActivity, bitmap, factor, drawable -> ivRootBackground.setBackground(drawable)).execute();
                            }
                        } catch (Exception e) {
                            // Background blur failures are ignored
                        }
                    }
                });
        }
    }
}
