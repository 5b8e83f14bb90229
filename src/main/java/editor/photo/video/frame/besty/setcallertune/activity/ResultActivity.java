/*
 * Loads a native ad into its container, shows a progress overlay, and loads a Facebook
 * interstitial that is displayed as soon as it is ready. The overlay is hidden by a 5-second
 * timer, by the ad loading, or 2 seconds after an ad error, whichever happens first; the back
 * image finishes the activity.
 */
package editor.photo.video.frame.besty.setcallertune.activity;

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

public class ResultActivity extends BaseActivity {

    private InterstitialAd interstitialAd;
    private RelativeLayout ll_Ad_Progress;
    private ImageView tvBack;

    /**
     * Creates the interstitial with the placement id from resources, attaches the listener and
     * starts loading; onDestroy relies on the field set here.
     */
    private void showFbFullAd() {

        interstitialAd = new InterstitialAd(ResultActivity.this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logs the error under the tag "hr" and hides the overlay 2 seconds later.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        ll_Ad_Progress.setVisibility(View.GONE);

                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad only if it is still present and loaded when the callback runs.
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
        setContentView(R.layout.activity_result);

        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);

        showAdmobAdvanceSmall(nativeAdContainer);

        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);


        ll_Ad_Progress.setVisibility(View.VISIBLE);


        // Timed fallback that hides the overlay after 5 seconds even if no ad callback has come.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                ll_Ad_Progress.setVisibility(View.GONE);

            }
        }, 5000);
        showFbFullAd();


        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ResultActivity.this.finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // interstitialAd is set in onCreate, so it is non-null here; destroy releases the ad
        // before the activity goes.
        interstitialAd.destroy();
        super.onDestroy();
    }
}
