/*
 * Shows a list of bundled tones as header rows with a play button and child rows with apply
 * actions; each row's layout is picked from Item.type. Pressing play on a header plays that tone's
 * raw resource through the static DefaultRingtoneActivity.mediaPlayer, stores its file name in the
 * static ringtone field and asks for audio focus. Every rebind compares the player and that field
 * to decide which header shows the pause icon and the moving bars. The header's options dialog and
 * the child row's buttons send ringtone, notification and alarm choices through setdefault, which
 * checks the write-settings permission before handing the work to SetTone. Contact choices check
 * the activity's contact permission instead. Const.selFile, selTone and selType hold the pending
 * choice when a permission screen or request is started.
 */
package editor.photo.video.frame.besty.setcallertune.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import editor.photo.video.frame.besty.setcallertune.R;
import editor.photo.video.frame.besty.setcallertune.activity.DefaultRingtoneActivity;
import editor.photo.video.frame.besty.setcallertune.activity.SelectedSim;
import editor.photo.video.frame.besty.setcallertune.sqLite.Item;
import editor.photo.video.frame.besty.setcallertune.sqLite.SongHelper;
import editor.photo.video.frame.besty.setcallertune.utils.Const;
import editor.photo.video.frame.besty.setcallertune.utils.SetTone;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class ExpandableRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values; getItemViewType hands back Item.type unchanged, so every Item's type must
     * be 0 or 1 to get a layout from onCreateViewHolder.
     */
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    Context _context;
    /**
     * File name of the tone started by the last play press. It is set to null when that tone is
     * stopped with its button but kept when playback simply ends, so binding tests
     * mediaPlayer.isPlaying() before comparing it.
     */
    public static String ringtone;
    /**
     * Assigned by requestAudioFocus and by the play handler; abandonAudioFocus reads it, so it
     * must be set before focus is released.
     */
    AudioManager audioManager;
    /**
     * Last focus request built on API 26+, kept so the very same object can be handed back when
     * focus is abandoned.
     */
    AudioFocusRequest mFocusRequest;
    AudioAttributes mPlaybackAttributes;
    private List<Item> data;
    boolean[] checkedFlags;
    boolean[] expandedFlags;
    boolean flag1 = false;
    boolean flag2 = false;
    boolean flag3 = false;
    boolean isRed = false;
    SongHelper songHelper;
    DefaultRingtoneActivity activity;

    /**
     * The activity is both the Context and the host for dialogs, permission checks and activity
     * launches; the flag arrays are sized once from the list as given here.
     */
    public ExpandableRecyclerView(DefaultRingtoneActivity activity, List<Item> data) {
        _context = activity;
        this.data = data;
        checkedFlags = new boolean[data.size()];
        expandedFlags = new boolean[data.size()];
        songHelper = new SongHelper(_context);
        this.activity = activity;
    }

    /*
     * Creates a new ViewHolder: the header layout as a {@link ListHeaderViewHolder}, the child
     * layout as a {@link ChildViewHolder}; other view types get null.
     */
    @SuppressLint("WrongConstant")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.recycle_header, parent, false);
                return new ListHeaderViewHolder(view);
            case CHILD:
                return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_child, parent, false));
            default:
                return null;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's view type is its item's own type, so headers and children can appear in any
        // order that data holds.
        return data.get(position).type;
    }

    /**
     * Asks for permanent focus for music playback and reports whether it was granted at once. On
     * API 26+ the request accepts delayed gain, so an AUDIOFOCUS_REQUEST_DELAYED reply yields
     * false even though focus may arrive later. The focus-change listeners in both branches do
     * nothing.
     */
    @SuppressLint("WrongConstant")
    private boolean requestAudioFocus() {

        audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        int result;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPlaybackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mPlaybackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(
                                    new AudioManager.OnAudioFocusChangeListener() {
                                        @Override
                                        public void onAudioFocusChange(int focusChange) {
                                        }
                                    }, new Handler())
                            .build();
            // The request object is stored in mFocusRequest before this call, so abandonAudioFocus
            // can release this exact request.
            result = audioManager.requestAudioFocus(mFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(
                    new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    },
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Only an immediate grant counts as true; a refusal or a delayed grant both give false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Gives back the focus that requestAudioFocus last asked for on API 26+, once its preview stops
     * or ends. mFocusRequest is only set from API 26.
     */
    @SuppressLint("NewApi")
    private void abandonAudioFocus() {
        if (mFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(mFocusRequest);
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // position indexes data directly, so adapter positions and list indexes must stay in step.
        final Item item = data.get(position);

        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                itemController.rItem = item;
                itemController.header_title.setText(item.dText);

                // Holders are recycled, so the idle look (bars stopped and hidden, play icon, more
                // icon shown) is restored first; otherwise a reused holder could keep another
                // row's playing state.
                itemController.equalizerView.stopBars();
                itemController.equalizerView.setVisibility(View.GONE);
                itemController.btn_play.setImageResource(R.drawable.ic_play);
                itemController.imgMore.setVisibility(View.VISIBLE);
                // Only the header whose fileName equals ringtone while the shared player is
                // playing gets the pause icon and moving bars. isPlaying is tested first, so
                // ringtone is compared only while something plays.
                if(DefaultRingtoneActivity.mediaPlayer.isPlaying() && ringtone.equals(item.fileName)){
                    itemController.equalizerView.animateBars();
                    itemController.equalizerView.setVisibility(View.VISIBLE);
                    itemController.btn_play.setImageResource(R.drawable.ic_pause);
                    itemController.imgMore.setVisibility(View.GONE);
                }

                itemController.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The dialog covers the whole display: scale 1.0 keeps the measured
                        // pixels, so 1080 by 2160 stays 1080 by 2160, and the black_trans
                        // background dims the list behind it.
                        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        float scale = 1.0f;
                        int height = (int) (displaymetrics.heightPixels * scale);
                        int width = (int) (displaymetrics.widthPixels * scale);

                        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                        dialog.getWindow().setLayout(width, height);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.set_ringtone_layout);
                        LinearLayout ring_info_phone = dialog.findViewById(R.id.ring_info_phone);
                        ring_info_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ringtone, notification and alarm options differ only in the
                                // RingtoneManager type passed on. The dialog closes at once even
                                // when setdefault is still showing its permission prompt.
                                setdefault(item.fileName, item.dText, RingtoneManager.TYPE_RINGTONE, _context,position-1);
                                dialog.dismiss();
                            }
                        });

                        LinearLayout ring_info_notifill = dialog.findViewById(R.id.ring_info_notifill);
                        ring_info_notifill.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setdefault(item.fileName, item.dText, RingtoneManager.TYPE_NOTIFICATION, _context,position-1);
                                dialog.dismiss();
                            }
                        });

                        LinearLayout ring_info_alerm = dialog.findViewById(R.id.ring_info_alerm);
                        ring_info_alerm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setdefault(item.fileName, item.dText, RingtoneManager.TYPE_ALARM, _context,position-1);
                                dialog.dismiss();
                            }
                        });

                        LinearLayout ring_info_contactr = dialog.findViewById(R.id.ring_info_contactr);
                        ring_info_contactr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The selection is stored before the permission check, so it is
                                // set in both branches. With permission SetTone applies it to a
                                // contact; otherwise the activity asks for contact permission and
                                // the dialog closes.
                                Const.selFile = item.fileName;
                                Const.selTone = item.dText;
                                if (activity.checkContactPermission()) {
                                    new SetTone(item.fileName, item.dText, null, SetTone.TYPE_CONTACT, _context).execute("");
                                    dialog.dismiss();
                                    return;
                                }
                                activity.requestContactPermission();
                                dialog.dismiss();
                            }
                        });

                        LinearLayout ring_info_contactr1 = dialog.findViewById(R.id.ring_info_contactr1);
                        ring_info_contactr1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens SelectedSim without extras, so nothing about this item is
                                // passed along.
                                Intent sim = new Intent(activity, SelectedSim.class);
                                activity.startActivity(sim);

                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

                itemController.btn_play.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A press on the header that is currently playing stops playback; any
                        // other press starts this tone and replaces whatever played before.
                        if (DefaultRingtoneActivity.mediaPlayer.isPlaying() && ringtone.equals(item.fileName)) {
                            ringtone = null;
                            DefaultRingtoneActivity.mediaPlayer.stop();
                            abandonAudioFocus();
                            itemController.equalizerView.stopBars();
                            itemController.equalizerView.setVisibility(View.GONE);
                            itemController.btn_play.setVisibility(View.VISIBLE);
                            itemController.imgMore.setVisibility(View.VISIBLE);
                            ((ImageView) v).setImageResource(R.drawable.ic_play);

                            // Rebinds every row; with ringtone cleared and the player stopped, no
                            // header keeps a pause icon.
                            notifyDataSetChanged();
                        } else {
                            // ringtone is set before the player is built because the raw resource
                            // name comes from it: "bell.mp3" becomes "bell" by cutting at the last
                            // dot, so fileName must contain a dot.
                            ringtone = item.fileName;

                            // Fetched here as well, so abandonAudioFocus below has a manager even
                            // if requestAudioFocus has not run yet.
                            audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);

                            // The previous player is stopped, reset and released before the shared
                            // static field is replaced, freeing its native resources and its focus.
                            if (DefaultRingtoneActivity.mediaPlayer != null) {
                                DefaultRingtoneActivity.mediaPlayer.stop();
                                DefaultRingtoneActivity.mediaPlayer.reset();
                                DefaultRingtoneActivity.mediaPlayer.release();
                                abandonAudioFocus();
                            }
                            // The raw resource is named after the file name without its extension
                            DefaultRingtoneActivity.mediaPlayer = MediaPlayer.create(_context, _context.getResources().getIdentifier(ringtone.substring(0, ringtone.lastIndexOf('.')), "raw", _context.getPackageName()));
                            // Focus is asked for only after the new player exists and just before
                            // it starts.
                            requestAudioFocus();
                            DefaultRingtoneActivity.mediaPlayer.start();
                            // Rebinding now shows this header as playing and returns the previous
                            // one to idle, since binding reads the new ringtone and the new
                            // player.
                            notifyDataSetChanged();
                            // When the tone ends by itself the player is no longer playing, so the
                            // rebind shows every header idle; focus is released at the same
                            // moment.
                            DefaultRingtoneActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    abandonAudioFocus();
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
                break;
            case CHILD:
                // Child rows carry actions for their own item's tone. Ringtone, notification and
                // alarm go through setdefault, caller ringtone opens SelectedSim, and contact and
                // share go to SetTone.
                final ChildViewHolder itemDetailController = (ChildViewHolder) holder;
                itemDetailController.cItem = item;
                itemDetailController.child.setText(data.get(position).dText);


                itemDetailController.relViewAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_ALARM, _context,position-1);
                    }
                });
                itemDetailController.relativeCallerRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sim = new Intent(activity, SelectedSim.class);
                        activity.startActivity(sim);
                    }
                });

                itemDetailController.relViewNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_NOTIFICATION, _context,position-1);
                    }
                });

                itemDetailController.relViewRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setdefault(item.fileName, item.dText, RingtoneManager.TYPE_RINGTONE, _context,position-1);
                    }
                });

                itemDetailController.relViewContact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Const.selFile = item.fileName;
                                Const.selTone = item.dText;
                                // Same contact flow as in the header dialog, with no dialog to
                                // dismiss.
                                if (activity.checkContactPermission()) {
                                    new SetTone(item.fileName, item.dText, null, SetTone.TYPE_CONTACT, _context).execute("");
                                } else {
                                    activity.requestContactPermission();
                                }
                            }
                        });

                itemDetailController.relViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing goes straight to SetTone and skips the write-settings check that
                        // setdefault makes.
                        new SetTone(item.fileName, item.dText, null, SetTone.TYPE_SHARE, _context).execute("");
                    }
                });

                break;
        }
    }

    /**
     * Applies a tone as ringtone, notification or alarm through SetTone. From API 23 writing
     * system settings needs the user's consent in a settings screen, so without it a dialog
     * explains this first. Below API 23 the tone is applied at once.
     */
    public void setdefault(final String fName, final String dName, final int type, final Context mContext,final int position) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(mContext);
            if (!canWrite) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.sys_permission));
                builder.setMessage(mContext.getString(R.string.permission_msg));
                builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is applied on this path, so the choice is saved first; request
                        // code 3 identifies this screen's result when the user returns to the
                        // activity.
                        Const.selFile = fName;
                        Const.selTone = dName;
                        Const.selType = type;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the write-settings page for this app alone.
                        Uri uri = Uri.parse("package:" + mContext.getPackageName());
                        intent.setData(uri);
                        activity.startActivityForResult(intent, 3);
                    }
                });
                // Cancel applies nothing and leaves the Const selection as it was.
                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // The permission is already granted, so the tone is applied directly.
                new SetTone(fName, dName, null, type, mContext).execute("");
            }
        } else {
            // Before API 23 the write-settings permission is granted at install, so no check is
            // made.
            new SetTone(fName, dName, null, type, mContext).execute("");
        }
    }


    /**
     * Holds a header row's views, looked up once per inflated view so binding only sets values and
     * listeners.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {

        public Item rItem;
        public TextView header_title;
        public ImageView btn_play;
        public ImageView imgMore;
        public RelativeLayout relativeLayout;
        EqualizerView equalizerView;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = itemView.findViewById(R.id.header_title);
            relativeLayout = itemView.findViewById(R.id.relativeFull);
            btn_play = itemView.findViewById(R.id.btn_play);
            equalizerView = itemView.findViewById(R.id.equalizer_view);
            imgMore = itemView.findViewById(R.id.moreImg);
        }
    }



    /**
     * Holds a child row's text and its action buttons, each looked up once when the holder is
     * built.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {

        public Item cItem;
        public TextView child;
        public RelativeLayout relViewShare;
        public RelativeLayout relViewRingtone;
        public RelativeLayout relViewContact;
        public RelativeLayout relViewNotification;
        public RelativeLayout relViewAlarm;
        private RelativeLayout relativeCallerRingtone;

        public ChildViewHolder(View itemView) {
            super(itemView);
            child = itemView.findViewById(R.id.child);
            relViewShare = itemView.findViewById(R.id.relViewShare);
            relViewRingtone = itemView.findViewById(R.id.relViewRingtone);
            relViewContact = itemView.findViewById(R.id.relViewContact);
            relViewNotification = itemView.findViewById(R.id.relViewNotification);
            relViewAlarm = itemView.findViewById(R.id.relViewAlarm);
            relativeCallerRingtone = itemView.findViewById(R.id.relativeCallerRingtone);
        }
    }
}
