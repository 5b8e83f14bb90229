/*
 * Shows eight tappable images and, on entry, the same ad setup as ResultActivity: a native ad in
 * its container, a progress overlay, and a Facebook interstitial displayed once loaded. The ad
 * overlay is hidden by a 5-second timer, a loaded ad, or 2 seconds after an ad error. A tap on any
 * image shows a second overlay for 3 seconds, then hides it and opens ResultActivity. The back
 * image finishes this activity, and onDestroy releases the interstitial.
 */
package editor.photo.video.frame.besty.setcallertune.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import editor.photo.video.frame.besty.setcallertune.R;
import editor.photo.video.frame.besty.setcallertune.adsplashexit.activity.BaseActivity;

public class SelectedSim extends BaseActivity {

    private InterstitialAd interstitialAd;
    /**
     * Overlay shown while the interstitial loads; hidden by the 5-second timer, by a loaded ad, or
     * 2 seconds after an ad error.
     */
    private RelativeLayout ll_Ad_Progress;
    /**
     * Separate overlay shown during the 3-second wait after an image tap.
     */
    private RelativeLayout rl_progress;
    private ImageView tvBack;
    /**
     * All eight images act the same way; none records which one was tapped, so ResultActivity
     * opens identically for each.
     */
    private ImageView sim1;
    private ImageView sim2;
    private ImageView sim3;
    private ImageView sim4;
    private ImageView sim5;
    private ImageView sim6;
    private ImageView sim7;
    private ImageView sim8;

    /**
     * Creates the interstitial with the placement id from resources and starts loading it;
     * onDestroy depends on the field set here.
     */
    private void showFbFullAd() {

        interstitialAd = new InterstitialAd(SelectedSim.this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logs the error under the tag "hr" and hides the ad overlay 2 seconds later.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        ll_Ad_Progress.setVisibility(View.GONE);

                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skips showing when the ad is gone or no longer loaded by the time the callback
                // runs.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                ll_Ad_Progress.setVisibility(View.GONE);
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_sim);
        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);

        // The inherited helper receives the container found just above.
        showAdmobAdvanceSmall(nativeAdContainer);

        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);


        ll_Ad_Progress.setVisibility(View.VISIBLE);


        // Timed fallback: after 5 seconds the ad overlay goes away whether or not the ad has
        // answered.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                ll_Ad_Progress.setVisibility(View.GONE);

            }
        }, 5000);
        showFbFullAd();


        rl_progress = findViewById(R.id.rl_progress);
        tvBack = findViewById(R.id.tvBack);
        sim1 = findViewById(R.id.sim1);
        sim2 = findViewById(R.id.sim2);
        sim3 = findViewById(R.id.sim3);
        sim4 = findViewById(R.id.sim4);
        sim5 = findViewById(R.id.sim5);
        sim6 = findViewById(R.id.sim6);
        sim7 = findViewById(R.id.sim7);
        sim8 = findViewById(R.id.sim8);


        // Shows rl_progress, then after 3000 ms on the main thread hides it and starts
        // ResultActivity. This activity is not finished, so leaving ResultActivity returns here.
        sim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);

            }
        });


        // Same flow as sim1: overlay on, 3-second wait, overlay off, then ResultActivity.
        sim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Identical to sim1; the tap only starts the timed hand-off to ResultActivity.
        sim3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Shows the overlay at once; the delayed task hides it and opens ResultActivity 3 seconds
        // later.
        sim4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Same 3000 ms delay and target as the other images.
        sim5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Repeats the sim1 sequence unchanged.
        sim6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Overlay first, then after the delay the overlay is hidden and ResultActivity is started.
        sim7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Last of the eight identical listeners; changing the flow means changing every listener.
        sim8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        rl_progress.setVisibility(View.GONE);

                        Intent intent = new Intent(SelectedSim.this, ResultActivity.class);
                        startActivity(intent);
                    }
                }, 3000);
            }
        });


        // Finishes only this activity.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedSim.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial created in onCreate before the activity is destroyed.
        interstitialAd.destroy();
        super.onDestroy();
    }
}
