/*
 * Lists reports in a RecyclerView, marking rows that have an attachment and offering a feedback
 * dialog for rows that have a non-empty note. Tapping a row either starts
 * AttachmentImageViewerActivity for a comma-separated file list or builds a detail dialog. That
 * dialog streams an .mp3 through the adapter's single MediaPlayer or loads any other file as an
 * image with Glide. The isShow flag, the dialog's view fields and the player are shared across
 * rows. The dialog's OK button is the point that clears the flag and stops playback.
 */
package com.pritelin.hswcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritelin.hswcrm.AttachmentImageViewerActivity;
import com.pritelin.hswcrm.R;
import com.pritelin.hswcrm.model.ReportingResponseData;
import com.pritelin.hswcrm.util.ConnectionDetector;
import com.pritelin.hswcrm.util.TextViewPlus;
import com.pritelin.hswcrm.util.URLHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReportingListAdapter extends RecyclerView.Adapter<ReportingListAdapter.ViewHolder> {

    Activity mActivity;
    private ArrayList<ReportingResponseData> mReportingResponseDataArrayList;
    /**
     * Holds the last detail dialog built; the OK handler set in onShow refers to it through this
     * field.
     */
    private AlertDialog reportingDetailViewAlertDialog;
    /**
     * These views belong to whichever detail dialog was built last and are overwritten each time
     * showReportingDetailAlertDialog runs.
     */
    ImageView playPushImageView, attachImageImageView;
    TextViewPlus descriptionValueTextView;
    // Guards against opening more than one detail view at a time
    boolean isShow = false;

    /**
     * A single player is created with the adapter and reused for every audio entry; between
     * entries it is reset, not replaced.
     */
    MediaPlayer mediaPlayer;

    public ReportingListAdapter(Activity mActivity, ArrayList<ReportingResponseData> reportingResponseDataArrayList) {
        this.mActivity = mActivity;
        this.mReportingResponseDataArrayList = reportingResponseDataArrayList;

        mediaPlayer = new MediaPlayer();

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reporting_list_item, parent, false);
        return new ReportingListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // If the date cannot be parsed, the converter returns an empty string, leaving only the
        // label.
        holder.reportingDateTextView.setText(
                "Reporting Date : " + convertResponseDateToDisplayDate(mReportingResponseDataArrayList.get(position).getCreatedDate())
        );


        // The icon depends only on whether the file name is null.
        if (mReportingResponseDataArrayList.get(position).getFileName() != null) {
            holder.attachmentImageView.setVisibility(View.VISIBLE);
        } else {
            holder.attachmentImageView.setVisibility(View.GONE);
        }


        // A null note and an empty note both hide the feedback button.
        if (mReportingResponseDataArrayList.get(position).getNote() != null && !mReportingResponseDataArrayList.get(position).getNote().equals("")) {
            holder.replayButton.setVisibility(View.VISIBLE);
        } else {
            holder.replayButton.setVisibility(View.GONE);
        }


        // The listener is set again on every bind because a recycled holder may now show another
        // position; it captures the position bound here.
        holder.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFeedbackDialog(mReportingResponseDataArrayList.get(position).getNote());
            }
        });


    }

    /**
     * Shows the note in a dialog that cannot be cancelled from outside, so only its OK button
     * closes it.
     */
    public void showFeedbackDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.feedback_txt));

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.alert_ok_button_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        dialog.cancel();


                    }
                });

        AlertDialog feedbackDialog = builder.create();
        feedbackDialog.show();

    }

    @Override
    public int getItemCount() {
        return mReportingResponseDataArrayList.size();
    }

    public void onItemSelect(Integer item) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewPlus reportingDateTextView, replayButton;
        ImageView attachmentImageView;

        /**
         * Registering the holder as the row's listener routes every tap on the row to onClick
         * below.
         */
        public ViewHolder(View view) {
            super(view);
            reportingDateTextView = view.findViewById(R.id.reportingDateTextView);
            replayButton = view.findViewById(R.id.replayButton);
            attachmentImageView = view.findViewById(R.id.attachmentImageView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The flag is set before any branch, so further taps do nothing until it is cleared.
            // It is cleared by the detail dialog's OK button, or right after the viewer activity
            // is started.
            if (!isShow) {
                isShow = true;
                // getAdapterPosition() is read at click time, so the row's current position is
                // used rather than the one it was bound with.
                if (mReportingResponseDataArrayList.get(getAdapterPosition()).getFileName() != null) {


                    // A comma-separated file name holds several attachments
                    if (mReportingResponseDataArrayList.get(getAdapterPosition()).getFileName().contains(",")) {

                        // The comma-separated string is passed unsplit under the "image" extra.
                        Intent intent = new Intent(mActivity, AttachmentImageViewerActivity.class);
                        intent.putExtra("image", mReportingResponseDataArrayList.get(getAdapterPosition()).getFileName());
                        mActivity.startActivity(intent);
                        // This branch opens no dialog of this adapter, so the flag is cleared at
                        // once.
                        isShow = false;

                    } else {
                        showReportingDetailAlertDialog(getAdapterPosition());
                    }

                } else {
                    showReportingDetailAlertDialog(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Turns a response date into dd/MM/yyyy hh:mm a, so a time of 14:05:30 shows as 02:05 PM, and
     * both steps use the device's default time zone. On a ParseException it prints the stack trace
     * and returns an empty string.
     */
    private String convertResponseDateToDisplayDate(String dateStringToConvert) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        try {

            Date convertedDate = simpleDateFormat.parse(dateStringToConvert);

            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);

            return newSimpleDateFormat.format(convertedDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void showReportingDetailAlertDialog(final int position) {

        final String dialogTitle = "Reporting Date : " + convertResponseDateToDisplayDate(mReportingResponseDataArrayList.get(position).getCreatedDate());
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(dialogTitle);

        // The layout is inflated without a parent because setView places it in the dialog's own
        // container.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.reporting_detail_view_alert_dailog, null);

        // The shared fields now point at this dialog's views, so the listeners set below act on
        // the dialog just built.
        playPushImageView = view.findViewById(R.id.playPushImageView);
        attachImageImageView = view.findViewById(R.id.attachImageImageView);
        descriptionValueTextView = view.findViewById(R.id.descriptionValueTextView);
        descriptionValueTextView.setText(mReportingResponseDataArrayList.get(position).getDescription());

        // ".mp3" anywhere in the file name selects the audio branch; any other non-null name is
        // loaded as an image.
        if (mReportingResponseDataArrayList.get(position).getFileName() != null &&
                mReportingResponseDataArrayList.get(position).getFileName().contains(".mp3")) {

            // The player is reset for every audio entry, so one opened offline keeps no earlier
            // entry's source. The source is prepared only when online. Offline, the play button
            // still appears, and clicking it shows the no-internet alert.
            mediaPlayer.reset();
            if (ConnectionDetector.getInstance().isConnectingToInternet()) {

                try {

                    // Spaces in the file name become %20 before it is appended to the files base
                    // URL; other characters are used as they are.
                    String path =
                            URLHelper.filesUrl()
                            + mReportingResponseDataArrayList.get(position).getFileName().replace(" ", "%20");

                    Log.e("File Path:", path);

                    mediaPlayer.setDataSource(path);
                    // prepareAsync() returns at once, so the screen never waits for the stream, and
                    // the play button works once the player is prepared. A failure is only logged.
                    playPushImageView.setEnabled(false);
                    mediaPlayer.setOnPreparedListener(player -> playPushImageView.setEnabled(true));
                    mediaPlayer.prepareAsync();

                } catch (IOException e) {
                    Log.e("mediaPlayer set Data Store Exception", e.getLocalizedMessage());

                    e.printStackTrace();
                }


            }

            // The icon starts as play each time a dialog is built, whatever the player did before.
            playPushImageView.setVisibility(View.VISIBLE);
            attachImageImageView.setVisibility(View.GONE);
            playPushImageView.setImageResource(R.drawable.ic_play);
            playPushImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Connectivity is checked again at click time, since it may have changed after
                    // the dialog opened.
                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {

                        try {

                            // When the player is playing, a tap pauses it and shows the play icon;
                            // otherwise it starts and shows pause. If the player throws, for
                            // example in a state that does not allow start, the exception is
                            // logged and the icon stays unchanged, since the icon is set after the
                            // call.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                playPushImageView.setImageResource(R.drawable.ic_play);
                            } else {
                                mediaPlayer.start();
                                playPushImageView.setImageResource(R.drawable.ic_pause);
                            }

                        } catch (Exception e) {
                            Log.e("playPushImageView Exception", e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                    } else {
                        ConnectionDetector.getInstance().showNoInternetAlert(mActivity);
                    }

                }
            });


        } else if (mReportingResponseDataArrayList.get(position).getFileName() != null) {

            // The image URL is built without the %20 replacement used for audio, and no connection
            // check is made here.
            playPushImageView.setVisibility(View.GONE);
            attachImageImageView.setVisibility(View.VISIBLE);

            Glide.with(mActivity)
                    .load(URLHelper.filesUrl() + mReportingResponseDataArrayList.get(position).getFileName())
                    .into(attachImageImageView);

        } else {

            // With no file name both views are hidden, so the dialog shows only the description.
            playPushImageView.setVisibility(View.GONE);
            attachImageImageView.setVisibility(View.GONE);
        }


        builder.setView(view);

        // A null listener is given here and the button's click listener is replaced in onShow. The
        // dialog then closes only through that handler, which also stops playback and clears
        // isShow.
        builder.setPositiveButton(mActivity.getResources().getString(R.string.alert_ok_button_text), null);
        // Without this, back or an outside tap could close the dialog while isShow stays true.
        builder.setCancelable(false);

        reportingDetailViewAlertDialog = builder.create();

        // The positive button can only be fetched once the dialog is shown, so its listener is set
        // in onShow.
        reportingDetailViewAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button successButton = reportingDetailViewAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                successButton.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
                successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Only a playing player is stopped and reset; a paused one keeps its
                        // source until the next audio entry resets it.
                        if (mReportingResponseDataArrayList.get(position).getFileName() != null &&
                                mReportingResponseDataArrayList.get(position).getFileName().contains(".mp3")) {

                            try {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                                    Log.e("Alert Dialog ok ", "is playing true");

                                    mediaPlayer.stop();
                                    mediaPlayer.reset();

                                } else {
                                    Log.e("Alert Dialog ok ", "is playing false");
                                }

                            } catch (Exception e) {

                                Log.e("Alert Dialog ok Exception", e.getMessage());

                                e.printStackTrace();
                            }
                        }

                        // Cleared for every attachment type so the next row tap can open a dialog.
                        isShow = false;

                        reportingDetailViewAlertDialog.cancel();

                    }
                });
            }
        });

        reportingDetailViewAlertDialog.show();
    }
}
