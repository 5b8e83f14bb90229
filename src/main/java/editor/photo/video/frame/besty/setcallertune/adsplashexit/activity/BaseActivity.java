package editor.photo.video.frame.besty.setcallertune.adsplashexit.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import editor.photo.video.frame.besty.setcallertune.R;

/**
 * Base of the screens that show a small AdMob native ad.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Asks for a small native ad; its headline fills the container when one loads, and the
     * container is hidden when loading fails.
     */
    public void showAdmobAdvanceSmall(final LinearLayout container) {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        TextView headline = new TextView(BaseActivity.this);
                        headline.setText(ad.getHeadline());
                        container.removeAllViews();
                        container.addView(headline);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
