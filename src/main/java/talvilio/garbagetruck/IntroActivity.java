/*
 * Runs the intro as four pages in a ViewPager whose adapter gets the page list built here.
 * btn_next moves one page on, a page-change listener compares the selected position with the
 * list's size to swap btn_next for btn_get_started on the last page, and btn_get_started starts
 * MainActivity and finishes this activity, so Back leaves the app instead of coming back here.
 */
package talvilio.garbagetruck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro pages shown after the splash; btn_next pages on, and on the last page btn_get_started
 * opens MainActivity.
 */
public class IntroActivity extends AppCompatActivity {

    ViewPager screenPager;
    IntroViewPagerAdapter introViewPagerAdapter;
    Button btnNext;
    Button btnGetStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        btnNext = findViewById(R.id.btn_next);
        btnGetStarted = findViewById(R.id.btn_get_started);

        // Final because the page listener below reads its size, so adding or removing a page moves
        // the last-page check with it.
        final List<ScreenItem> mList = new ArrayList<>();
        mList.add(new ScreenItem("垃圾車即時位置", "地圖上的垃圾車每分鐘自動更新", R.drawable.a1));
        mList.add(new ScreenItem("我的最愛", "點選車號加入最愛，只看關心的垃圾車", R.drawable.a2));
        mList.add(new ScreenItem("附近清運點", "找出您附近的清運點與收運時間", R.drawable.a3));
        mList.add(new ScreenItem("路線查詢", "點選清運點，查看經過的路線", R.drawable.a4));

        screenPager = findViewById(R.id.screen_viewpager);
        introViewPagerAdapter = new IntroViewPagerAdapter(this, mList);
        screenPager.setAdapter(introViewPagerAdapter);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index to the adapter's range, so a click past the last page
                // would leave the pager where it is.
                screenPager.setCurrentItem(screenPager.getCurrentItem() + 1);
            }
        });
        // Only later page changes reach this listener, so the buttons' state on the first page
        // comes from the layout.
        screenPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four pages the last one is position 3.
                boolean last = position == mList.size() - 1;
                btnNext.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
                btnGetStarted.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
            }
        });
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
