/*
 * Hosts a two-page pager whose page order depends on the app language, and colors the activity's
 * chrome to match the shown page. onCreateView gets the pager, the activity's TabLayout and the
 * language. onActivityCreated builds the pages, picks the start page and its colors, links the
 * tabs and adds the page listener. Each page change runs a circular reveal on MainActivity's
 * reveal view. When the reveal ends, its color is copied to the background and drawer, the reveal
 * view is hidden again, and the tab's revealing flag and mTabClicked are cleared. State is shared
 * through MainActivity fields: selectedTab, mTabClicked, x, y, tabs, background and reveal.
 */
package com.dorberel.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorberel.MainActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class HajjUmraFragment extends Fragment {

    TabLayout tabLayout;
    /**
     * Both colors parse the same string, so every per-page branch below ends on the same value.
     * Position 0 always maps to FIRST_COLOR and any other position to SECOND_COLOR, whichever
     * fragment sits there.
     */
    public static int FIRST_COLOR = Color.parseColor("#003357");

     public static int SECOND_COLOR = Color.parseColor("#003357");
    public static final int TRANSPARENT = Color.parseColor("#00000000");

    public ViewPager viewPager;
    /**
     * Only "en", "ar" and "ur" lead to pages and a start selection; any other value leaves the
     * pager without pages and the colors untouched.
     */
    String lan;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.fragment_dorberel, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Looked up in the activity's view tree, not in rootView, because the tabs belong to the
        // activity's layout.
        tabLayout= (TabLayout) getActivity().findViewById(R.id.tabs);


        //get the language in use


        lan = AppSettings.getInstance(getActivity().getApplicationContext()).getLanguage();




        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




        // The adapter must be set before setCurrentItem below, because ViewPager ignores a page
        // index while it has no adapter or no pages.
        if (viewPager != null) {
            setupViewPager(viewPager);
        }



        // In both languages isHajjConfig selects the Hajj page. English puts Hajj at index 0 and
        // Umra at 1, while Arabic and Urdu reverse the order, so the Hajj case selects 0 in
        // English and 1 in Arabic or Urdu.
        if (lan.equals("en")) {
                // The start page's color goes straight onto the background, reveal view, drawer
                // and status bar, with no animation. selectedTab is set to the chosen index.
                if (AppSettings.isHajjConfig(getActivity())) {
                    //Default Selection and Background of the toolbar


                        viewPager.setCurrentItem(0);
                        ((MainActivity)getActivity()).selectedTab=0;
                        ((MainActivity)getActivity()).background.setBackgroundColor(FIRST_COLOR);
                        ((MainActivity)getActivity()).reveal.setBackgroundColor(FIRST_COLOR);
                        ((MainActivity)getActivity()).changeDrawerBackgroundColor(FIRST_COLOR);
                        getActivity().getWindow().setStatusBarColor(FIRST_COLOR);
                } else {



                        viewPager.setCurrentItem(1);
                         ((MainActivity)getActivity()).selectedTab=1;
                        ((MainActivity)getActivity()).background.setBackgroundColor(SECOND_COLOR);
                        ((MainActivity)getActivity()).reveal.setBackgroundColor(SECOND_COLOR);
                        ((MainActivity)getActivity()).changeDrawerBackgroundColor(SECOND_COLOR);
                        getActivity().getWindow().setStatusBarColor(SECOND_COLOR);







                }
        }else if (lan.equals("ar") || lan.equals("ur")) {

            if (AppSettings.isHajjConfig(getActivity())) {

                    viewPager.setCurrentItem(1);
                ((MainActivity)getActivity()).selectedTab=1;
                ((MainActivity)getActivity()).background.setBackgroundColor(SECOND_COLOR);
                ((MainActivity)getActivity()).reveal.setBackgroundColor(SECOND_COLOR);
                ((MainActivity)getActivity()).changeDrawerBackgroundColor(SECOND_COLOR);
                getActivity().getWindow().setStatusBarColor(SECOND_COLOR);

            } else {

                    viewPager.setCurrentItem(0);
                ((MainActivity)getActivity()).selectedTab=0;
                ((MainActivity)getActivity()).background.setBackgroundColor(FIRST_COLOR);
                ((MainActivity)getActivity()).reveal.setBackgroundColor(FIRST_COLOR);
                ((MainActivity)getActivity()).changeDrawerBackgroundColor(FIRST_COLOR);
                getActivity().getWindow().setStatusBarColor(FIRST_COLOR);


            }

        }


        // Converts 4 dp to pixels and truncates to int; e.g. density 2.75 gives 11.0, so there is
        // an 11 px gap between pages.
        int pageMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics());


        viewPager.setPageMargin(pageMargin);


        // setupWithViewPager builds the tabs from the adapter, so it follows setAdapter, and
        // tabsTouchListener is called only after that rebuild.
        tabLayout.setupWithViewPager(viewPager);
        ((MainActivity)getActivity()).tabsTouchListener();

        // The listener is added only after the start page is set, so that first selection is not
        // reported to it as a page change.
        setViewPagerListeners();



    }

    @Override
    public void onDestroyView() {
        // The pages live in the activity's fragment manager, so they leave with the pager.
        viewPager.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Links tab taps and swipes to reveals. A tap is recognised when mTabClicked equals the newly
     * selected position. Any other selection of page 0 or 1 is treated as a swipe.
     */
    void setViewPagerListeners(){
        /*Listeners on our viewPager*/

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // Every scroll callback clears mTabClicked, so the tap path below is taken only if
                // the selection is reported while mTabClicked still holds the tapped index.
                if (((MainActivity)getActivity()).mTabClicked!=-1){
                    ((MainActivity)getActivity()).mTabClicked=-1;

                }

            }

            @Override
            public void onPageSelected(int position) {


                ((MainActivity)getActivity()).selectedTab=position;

                // For a tap, the tab is flagged as revealing and the reveal starts from the x and
                // y stored on MainActivity.
                if (position==((MainActivity)getActivity()).mTabClicked){

                    ((CustomTab) ((MainActivity)getActivity()).tabs.getTabAt(position).getCustomView()).setIsRevealing(true);
                    reveal(position);


                }
                else if (position==0&&!((CustomTab)((MainActivity)getActivity()).tabs.getTabAt(0).getCustomView()).isRevealing()) {
                    // isRevealing is set only by the tap path, so a swipe reveal is skipped while
                    // a tap-started reveal of the same tab is still running.
                    getActivity().getWindow().setStatusBarColor(FIRST_COLOR);
                    // right is the tabs' horizontal midpoint and bottom their vertical midpoint;
                    // getWidth()/2 and getHeight()/2 are int divisions added to the float
                    // position.
                    float right = ((MainActivity)getActivity()).tabs.getX() + ((MainActivity)getActivity()).tabs.getWidth() / 2;
                    float bottom = ((MainActivity)getActivity()).tabs.getY() + ((MainActivity)getActivity()).tabs.getHeight() / 2;
                    // Page 0 reveals from half that midpoint. With tabs at x 0 and y 0, width 1080
                    // and height 200, right is 540 and bottom is 100, so the center is (270, 100),
                    // the middle of the left half.
                    reveal(position, (int) (right / 2), (int) bottom);

                }else if (position == 1&&!((CustomTab)((MainActivity)getActivity()).tabs.getTabAt(1).getCustomView()).isRevealing()) {
                    getActivity().getWindow().setStatusBarColor(SECOND_COLOR);
                    float right = ((MainActivity)getActivity()).tabs.getX() + ((MainActivity)getActivity()).tabs.getWidth() / 2;
                    float bottom = ((MainActivity)getActivity()).tabs.getY() + ((MainActivity)getActivity()).tabs.getHeight() / 2;
                    // Page 1 uses one and a half times the midpoint: with the same tabs, 540 + 270
                    // gives the center (810, 100), the middle of the right half.
                    reveal(position, (int) (right + right / 2), (int) bottom);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shows a circular reveal of the new color, starting from the point stored in the activity
     * @param tabPosition is the position of the desired tab
     */
    public void reveal(final int tabPosition) {
        /*Animation part of the tabs when we move from page to another*/

        ((MainActivity)getActivity()).reveal.setVisibility(View.VISIBLE);

        // The final radius is 1.2 times the reveal view's larger side; e.g. a 1080 by 1920 view
        // gives 2304 px, grown from radius 0.
        float radius = Math.max(((MainActivity)getActivity()).reveal.getWidth(), ((MainActivity)getActivity()).reveal.getHeight()) * 1.2f;
        Animator animator = ViewAnimationUtils.createCircularReveal(((MainActivity)getActivity()).reveal, (int) ((MainActivity)getActivity()).x, (int) ((MainActivity)getActivity()).y, 0, radius);

        // The end listener applies the page color to the background and drawer only once the
        // circle has finished growing.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen may have been left while the reveal ran.
                if (getActivity() == null) {
                    return;
                }
                // Any position other than 0 clears tab 1's flag and uses SECOND_COLOR.
                if (tabPosition == 0) {
                    ((MainActivity)getActivity()).background.setBackgroundColor(FIRST_COLOR);
                    ((MainActivity)getActivity()).changeDrawerBackgroundColor(FIRST_COLOR);
                    ((CustomTab) ((MainActivity)getActivity()).tabs.getTabAt(0).getCustomView()).setIsRevealing(false);


                } else {
                    ((MainActivity)getActivity()).background.setBackgroundColor(SECOND_COLOR);
                    ((MainActivity)getActivity()).changeDrawerBackgroundColor(SECOND_COLOR);
                    ((CustomTab) ((MainActivity)getActivity()).tabs.getTabAt(1).getCustomView()).setIsRevealing(false);
                }
                ((MainActivity)getActivity()).reveal.setVisibility(View.INVISIBLE);
                ((MainActivity)getActivity()).mTabClicked = -1;

            }
        });

        // The reveal view takes the new color before the start, so the growing circle shows it
        // over the old background, which changes only at the end.
        if (tabPosition == 0) {
            ((MainActivity)getActivity()).reveal.setBackgroundColor(FIRST_COLOR);
            getActivity().getWindow().setStatusBarColor(FIRST_COLOR);
        } else {
            ((MainActivity)getActivity()).reveal.setBackgroundColor(SECOND_COLOR);
            getActivity().getWindow().setStatusBarColor(SECOND_COLOR);
        }

        animator.start();

    }

    /**
     * Shows a circular reveal of the new color, centred at the given coordinates
     * @param tabPosition is the position of the desired tab to show
     * @param centerX is the x-coordinate of the reveal center
     * @param centerY is the y-coordinate of the reveal center
     */
    public void reveal(final int tabPosition, int centerX, int centerY) {

        ((MainActivity)getActivity()).reveal.setVisibility(View.VISIBLE);
        /*radius here is 120% of the larger side of the reveal view*/

        float radius = Math.max(((MainActivity)getActivity()).reveal.getWidth(), ((MainActivity)getActivity()).reveal.getHeight()) * 1.2f;
        // Same as reveal(int), except the center comes from the caller instead of MainActivity's x
        // and y.
        Animator animator = ViewAnimationUtils.createCircularReveal(((MainActivity)getActivity()).reveal, centerX, centerY, 0, radius);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen may have been left while the reveal ran.
                if (getActivity() == null) {
                    return;
                }

                if (tabPosition == 0) {
                    ((MainActivity)getActivity()).background.setBackgroundColor(FIRST_COLOR);
                    ((MainActivity)getActivity()).changeDrawerBackgroundColor(FIRST_COLOR);
                    ((CustomTab) ((MainActivity)getActivity()).tabs.getTabAt(0).getCustomView()).setIsRevealing(false);
                } else {
                    ((MainActivity)getActivity()).background.setBackgroundColor(SECOND_COLOR);
                    ((MainActivity)getActivity()).changeDrawerBackgroundColor(SECOND_COLOR);
                    ((CustomTab) ((MainActivity)getActivity()).tabs.getTabAt(1).getCustomView()).setIsRevealing(false);

                }
                /*At the end of my animation I make my revealed View disappears to get back
                to my normal state Then we set the value of mTabClicked to -1 as the animation is done*/

                ((MainActivity)getActivity()).reveal.setVisibility(View.INVISIBLE);
                ((MainActivity)getActivity()).mTabClicked = -1;

            }
        });

        // Color and status bar are set before start, as in reveal(int).
        if (tabPosition == 0) {
            ((MainActivity)getActivity()).reveal.setBackgroundColor(FIRST_COLOR);
            getActivity().getWindow().setStatusBarColor(FIRST_COLOR);
        } else {
            ((MainActivity)getActivity()).reveal.setBackgroundColor(SECOND_COLOR);
            getActivity().getWindow().setStatusBarColor(SECOND_COLOR);
        }

        animator.start();

    }


    /**
     * Builds new fragments on each call, and their order decides which fragment is page 0
     * (FIRST_COLOR) and which is page 1 (SECOND_COLOR).
     */
    private void setupViewPager(ViewPager viewPager) {
        // Uses the activity's support manager because this class is a platform
        // android.app.Fragment, whose own child manager can't hold the androidx fragments used as
        // pages.
        Adapter adapter = new Adapter(((AppCompatActivity)getActivity()).getSupportFragmentManager());

            /*English shows Hajj first, Arabic and Urdu show Umra first*/

        if (lan.equals("en")) {
            adapter.addFragment(new HajjFragment(), getResources().getString(R.string.hajj));
            adapter.addFragment(new UmraFragment(), getResources().getString(R.string.Umra));
        } else if (lan.equals("ar")||lan.equals("ur")) {


            adapter.addFragment(new UmraFragment(), getResources().getString(R.string.Umra));
            adapter.addFragment(new HajjFragment(), getResources().getString(R.string.hajj));
        }


        // With a language other than en, ar or ur, the adapter is set with no pages.
        viewPager.setAdapter(adapter);




    }


     /**
      * Pager adapter over a fixed list of fragments built in advance; positions follow the order
      * of the addFragment calls.
      */
     class Adapter extends FragmentStatePagerAdapter {
        private final List<androidx.fragment.app.Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {

            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Returns the same prebuilt instance for a position each time
            // FragmentStatePagerAdapter asks for that page.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {

            return mFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // No title is supplied, so setupWithViewPager gets no tab text from this adapter.
            return null;
        }


    }
}
