/*
 * Plays the posts in DeviceInfo.menuItems one after another as images, videos or live streams
 * inside one of four layouts picked by DeviceInfo.activatedLayout. onCreate loads settings, binds
 * that layout's views and plays the first post. Images advance on a countdown timer, videos on the
 * player's completion callback, and a live post has no advance step. Layouts 2 and 4 add a footer
 * ticker and logo, and layouts 3 and 4 add a sidebar that can slide on its own timer. Past the
 * last post the server is queried again and its answers are stored in DeviceInfo; when posts come
 * back, this activity restarts to apply them.
 */
package com.zentebex.signage.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.DeviceInfo;
import app.device.ScreenSelectionListener;
import app.model.MenuItem;
import app.request.PlayUrlRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.zentebex.signage.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;
import app.network.request.queue.RequestManager;

/**
 * Serves as its own SurfaceHolder callback, so the bound layout's video surface is handed to the
 * player, and as the MediaPlayer prepared listener that starts each video once buffered. Shared
 * settings are read from and written back to the static DeviceInfo class. The post index and
 * remaining times sit in static fields of this class, so a new instance started for a reload sees
 * and resets the same values.
 */
public class PlayMySignageActivity extends AppCompatActivity implements ScreenSelectionListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener
{
    /**
     * Tag for the verbose logs written on every timer tick and for the post-list response log.
     */
    public String logTag= "PlayMySignageActivity";
    /**
     * Root views of the four layouts. bindLayoutViews looks up only the set for the activated
     * layout, so the fields of the other layouts stay null, and every branch below touches only
     * the fields of its own layout.
     */
    public ConstraintLayout firstLayoutRoot, secondLayoutRoot, thirdLayoutRoot, fourthLayoutRoot;
    /**
     * The logo fields are reassigned inside playCurrentPost between two view ids, so after a post
     * has played they may point at either view; the code looks them up again by id before each
     * use.
     */
    public ImageView firstLayoutImage, secondLayoutImage, thirdLayoutImage, fourthLayoutImage, secondLayoutLogo, fourthLayoutLogo;
    /**
     * Surfaces that show video; only the bound one registers this activity as its holder callback.
     */
    public SurfaceView firstLayoutSurface, secondLayoutSurface, thirdLayoutSurface, fourthLayoutSurface;
    /**
     * Sidebar web views of layouts 3 and 4. They are configured once in startPlayback and then
     * filled with generated HTML for each post.
     */
    public WebView thirdLayoutWebView, fourthLayoutWebView;
    /**
     * Footer tickers of layouts 2 and 4, and the sidebar title views of layouts 3 and 4.
     */
    public TextView secondLayoutText, fourthLayoutText, thirdLayoutSideBarText, fourthLayoutSideBarText;
    /**
     * Shown for video posts and hidden for image and live posts.
     */
    public RelativeLayout firstLayoutImageContainer, secondLayoutImageContainer, thirdLayoutImageContainer, fourthLayoutImageContainer;
    /**
     * Containers of the live stream players; only live posts make them visible.
     */
    public RelativeLayout firstLayoutLiveContainer, secondLayoutLiveContainer, thirdLayoutLiveContainer, fourthLayoutLiveContainer;
    /**
     * Cards around the logos, hidden together with the logo view when DeviceInfo.logoStatus is not
     * "1".
     */
    public CardView secondLayoutLogoCard, fourthLayoutLogoCard;
    /**
     * Sidebars of layouts 3 and 4, whose visibility animateSideBar flips on each toggle.
     */
    public LinearLayout thirdLayoutSideBar, fourthLayoutSideBar;
    /**
     * Holder of the bound layout's surface; surfaceCreated hands this same holder to the media
     * player.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * The playlist. loadScreenSettings points it at DeviceInfo.menuItems, and fetchScreenPosts
     * replaces it with a freshly parsed list before restarting the activity.
     */
    public ArrayList<MenuItem>postList;
    /**
     * Set to this activity in loadScreenSettings and used for toasts, the back-key dialog,
     * connectivity checks and the request queue; it is null until that method runs.
     */
    public Context context;

    /**
     * activatedLayout is a copy of DeviceInfo.activatedLayout taken once per instance, and only
     * "1" to "4" produce any output. liveUrl is set when a live post is found. userId holds the id
     * returned by the registration call, for fetchUserInfo.
     */
    public String activatedLayout, liveUrl, userId;
    /**
     * One player shared by all video posts. It is created on the first video post and released in
     * onStop.
     */
    public MediaPlayer mediaPlayer;
    /**
     * One live player per layout; currentLivePlayer remembers the one last started so onStop can
     * stop it.
     */
    public JWPlayerView firstLayoutLivePlayer, secondLayoutLivePlayer, thirdLayoutLivePlayer, fourthLayoutLivePlayer, currentLivePlayer;
    /**
     * The running flags record whether each timer still has to be cancelled. playlistEnded marks
     * that the index wrapped past the last post and a reload is due.
     */
    public boolean sideBarTimerRunning, postTimerRunning, playlistEnded= false;
    /**
     * Static, so the values persist across instances; each tick overwrites them with the
     * milliseconds left.
     */
    public static long sideBarTimeLeft;
    public static long postTimeLeft;
    /**
     * Milliseconds between sidebar toggles, parsed from DeviceInfo.sideBarAnimationDuration when
     * the animation status is "1", otherwise -1.
     */
    public long sideBarToggleInterval= -1;
    /**
     * Static position in postList. It is -1 before the first post and moves up by one for each
     * finished post.
     */
    public static int currentPostIndex;
    /**
     * Timers that drive image posts and the sidebar toggle; onStop cancels both.
     */
    public CountDownTimer sideBarTimer, postTimer;
    /**
     * One-item playlist built for the live player of the current live post.
     */
    public PlaylistItem currentMedia;
    public List<PlaylistItem> mediaItems;
    /**
     * Copied from DeviceInfo. Status "1" turns the sidebar toggle on, and the duration string is
     * the interval in milliseconds.
     */
    public String sideBarAnimationStatus, sideBarAnimationDuration;
    /**
     * The slide animations built last by animateSideBar; a new one is created on each toggle.
     */
    public TranslateAnimation sideBarSlideOutAnimation, sideBarSlideInAnimation;
    /**
     * Configuration handed last to a live player.
     */
    public PlayerConfig playerConfig;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up before the layout is inflated, so the exceptions logged by every
        // catch block in this class are reported.
        Fabric.with(this, new Crashlytics());
        // bindLayoutViews then looks up the views of the activated layout by id in this content
        // view.
        setContentView(R.layout.activity_play_my_signage);
        initScreen();
    }

    /**
     * Initializes the screen according to the activated layout
     */
    public void initScreen()
    {
        // The order is required. loadScreenSettings sets activatedLayout and context, which
        // bindLayoutViews branches on, and startPlayback needs the views bound. Each of the three
        // methods catches its own exceptions, so a failure in one still lets the next run.
        try
        {
            loadScreenSettings();
            bindLayoutViews();
            startPlayback();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Starts the posts flow
     */
    public void startPlayback()
    {
        try
        {
            // Makes the root of the bound layout visible; this must come after bindLayoutViews,
            // which sets that root.
            showLayoutContainer();

            // Only the sidebar layouts have a web view to configure. JavaScript and a
            // WebViewClient are set here, before playCurrentPost loads any HTML.
            if(activatedLayout.equalsIgnoreCase("3"))
            {
                configureWebView(thirdLayoutWebView);
            }

            if(activatedLayout.equalsIgnoreCase("4"))
            {
                configureWebView(fourthLayoutWebView);
            }

            // Clears the wrap marker and moves the index from the -1 set by loadScreenSettings to
            // 0, so the first call plays postList[0]. For a three-post list, the later timer or
            // completion callbacks then step through 1 and 2 before the wrap.
            playlistEnded= false;
            currentPostIndex++;
            playCurrentPost();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads the signage settings and playlist data for the screen
     */
    public void loadScreenSettings()
    {
        // The layout and sidebar settings are copied into fields once, so later writes to
        // DeviceInfo by the network callbacks don't change this instance's layout or sidebar
        // behaviour. Colors, font sizes and logo settings, by contrast, are read from DeviceInfo
        // each time a post plays.
        try
        {
            //initialize
            postList= DeviceInfo.menuItems;
            context= this;
            activatedLayout= DeviceInfo.activatedLayout;
            sideBarAnimationStatus= DeviceInfo.sideBarAnimationStatus;
            sideBarAnimationDuration= DeviceInfo.sideBarAnimationDuration;

            // Only status "1", in any letter case, enables the toggle. A duration of "20000" then
            // gives a 20000 ms interval, and a non-numeric duration throws NumberFormatException
            // into the catch below.
            if(sideBarAnimationStatus.equalsIgnoreCase("1"))
            {
                sideBarToggleInterval= Long.parseLong(sideBarAnimationDuration);
            }
            else
            {
                sideBarToggleInterval= -1;
            }

            // Starting at -1 lets the increment in startPlayback land on index 0. Both fields are
            // static, so this also resets values left by an earlier instance.
            currentPostIndex= -1;
            postTimeLeft= 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows specific layout according to the activatedLayout
     */
    public final void showLayoutContainer()
    {
        try
        {
            // A layout value outside "1" to "4" matches no case, and nothing becomes visible. A
            // null value makes the String switch throw, and the catch logs it.
            switch (activatedLayout)
            {
                case "1":
                    firstLayoutRoot.setVisibility(View.VISIBLE);
                    break;

                case "2":
                    secondLayoutRoot.setVisibility(View.VISIBLE);
                    break;

                case "3":
                    thirdLayoutRoot.setVisibility(View.VISIBLE);
                    break;

                case "4":
                    fourthLayoutRoot.setVisibility(View.VISIBLE);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Finds the appropriate layout mainContainer and binds its views
     */
    public void bindLayoutViews()
    {
        try
        {
            // Each branch binds only the views of its layout and registers this activity as the
            // callback of that layout's surface, so exactly one surface reports to surfaceCreated.
            if(activatedLayout.equalsIgnoreCase("1"))
            {
                firstLayoutRoot= (ConstraintLayout) findViewById(R.id.constraintLayoutFirst);
                firstLayoutImage= (ImageView) findViewById(R.id.imageViewFirstLayout);
                firstLayoutSurface= (SurfaceView) findViewById(R.id.surfaceViewFirstLayout);

                firstLayoutImageContainer= (RelativeLayout) findViewById(R.id.relativeLayoutFirstLayout);
                firstLayoutLiveContainer= (RelativeLayout) findViewById(R.id.relativeLayoutFirstLayoutLive);
                firstLayoutLivePlayer= (JWPlayerView) findViewById(R.id.jwplayerFirstLayoutLive);

                surfaceHolder= firstLayoutSurface.getHolder();
                surfaceHolder.addCallback(this);
            }

            if(activatedLayout.equalsIgnoreCase("2"))
            {
                secondLayoutRoot= (ConstraintLayout) findViewById(R.id.constraintLayoutSecond);
                secondLayoutImage= (ImageView) findViewById(R.id.imageViewSecondLayout);
                secondLayoutSurface= (SurfaceView) findViewById(R.id.surfaceViewSecondLayout);
                // This first binding of the logo field is replaced in playCurrentPost, which looks
                // up the logo views again for every post.
                secondLayoutLogo= (ImageView) findViewById(R.id.imageViewSecondLayoutLogo);

                secondLayoutImageContainer= (RelativeLayout) findViewById(R.id.relativeLayoutSecondLayout);
                secondLayoutText= (TextView) findViewById(R.id.textViewSecondLayout);
                secondLayoutLiveContainer= (RelativeLayout) findViewById(R.id.relativeLayoutSecondLayoutLive);
                secondLayoutLivePlayer= (JWPlayerView) findViewById(R.id.jwplayerSecondLayoutLive);
                secondLayoutLogoCard= (CardView) findViewById(R.id.cardViewSecondLayout);

                surfaceHolder= secondLayoutSurface.getHolder();
                surfaceHolder.addCallback(this);
            }

            if(activatedLayout.equalsIgnoreCase("3"))
            {
                thirdLayoutRoot= (ConstraintLayout) findViewById(R.id.constraintLayoutThird);
                thirdLayoutImage= (ImageView) findViewById(R.id.imageViewThirdLayout);
                thirdLayoutSurface= (SurfaceView) findViewById(R.id.surfaceViewThirdLayout);
                thirdLayoutWebView= (WebView) findViewById(R.id.webViewThirdLayout);
                thirdLayoutSideBarText= (TextView) findViewById(R.id.textViewSideBarThirdLayout);

                thirdLayoutImageContainer= (RelativeLayout) findViewById(R.id.relativeLayoutThirdLayout);
                thirdLayoutLiveContainer= (RelativeLayout) findViewById(R.id.relativeLayoutThirdLayoutLive);
                thirdLayoutLivePlayer= (JWPlayerView) findViewById(R.id.jwplayerThirdLayoutLive);
                thirdLayoutSideBar= (LinearLayout) findViewById(R.id.linearLayoutThirdLayout);

                surfaceHolder= thirdLayoutSurface.getHolder();
                surfaceHolder.addCallback(this);
            }

            if(activatedLayout.equalsIgnoreCase("4"))
            {
                fourthLayoutRoot= (ConstraintLayout) findViewById(R.id.constraintLayoutFourth);
                fourthLayoutImage= (ImageView) findViewById(R.id.imageViewFourthLayout);
                fourthLayoutSurface= (SurfaceView) findViewById(R.id.surfaceViewFourthLayout);
                fourthLayoutLogo= (ImageView) findViewById(R.id.imageViewFourthLayoutLogo);
                fourthLayoutText= (TextView) findViewById(R.id.textViewFourthLayout);
                fourthLayoutWebView= (WebView) findViewById(R.id.webViewFourthLayout);

                fourthLayoutImageContainer= (RelativeLayout) findViewById(R.id.relativeLayoutFourthLayout);
                fourthLayoutSideBarText= (TextView) findViewById(R.id.textViewSideBarFourthLayout);
                fourthLayoutLiveContainer= (RelativeLayout) findViewById(R.id.relativeLayoutFourthLayoutLive);
                fourthLayoutLivePlayer= (JWPlayerView) findViewById(R.id.jwplayerFourthLayoutLive);
                fourthLayoutSideBar= (LinearLayout) findViewById(R.id.linearLayoutFourthLayout);
                fourthLayoutLogoCard= (CardView) findViewById(R.id.cardViewFourthLayout);

                surfaceHolder= fourthLayoutSurface.getHolder();
                surfaceHolder.addCallback(this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Starts playing the appropriate post
     */
    public final void playCurrentPost()
    {
        try
        {
            //keep playing the posts in a circular queue
            if(currentPostIndex >= postList.size() && !playlistEnded)
            {
                currentPostIndex= 0;
                playlistEnded= true;
            }

            // Maps a negative index to the last post; with an empty list this gives -1.
            if(currentPostIndex < 0)
            {
                currentPostIndex= postList.size() - 1;
            }

            /*
             if the circular queue of posts is being completed then play the new list of posts
             instead of playing the posts from the same list again
             */
            if(playlistEnded)
            {
                /*
                playlist end marker for persistently flowing rotations
                 so that playlist does'nt end again
                 then we must reload our settings because new items may be enaqueued to the posts arraylist
                */
                playlistEnded= false;
                // No post plays on this call. reloadScreenData only starts the server requests,
                // and playback resumes in a fresh activity that fetchScreenPosts starts once a
                // post list arrives. If the device is offline, only a toast is shown and no timer
                // or callback is left to play another post.
                reloadScreenData();
            }
            else
            {
                //Actually play the posts
                MenuItem postItem= postList.get(currentPostIndex);

                // The MenuItem fields are filled in fetchScreenPosts. toLowerCase lets "Image"
                // or "VIDEO" reach the cases below.
                String postType= postItem.getType().toLowerCase();

                // The link is the media URL for every type: Picasso loads it for images, the
                // MediaPlayer for videos and the live player for streams.
                String postLink= postItem.getLink();
                // The duration is in milliseconds, and only image posts use it, through
                // startPostTimer. It is parsed for every post, though, so a non-numeric value ends
                // this call in the catch before anything is shown.
                postTimeLeft= Long.parseLong(postItem.getDuration());

                //sidebar items of the post
                ArrayList<MenuItem> sideBarItems= postItem.getSideBarItems();

                //footer items of the post
                ArrayList<MenuItem> footerItems= postItem.getFooterItems();

                // A type other than image, video or live matches no case, so nothing is shown and
                // nothing schedules the next post. An empty type from the server becomes N/A in
                // fetchScreenPosts and arrives here as n/a.
                switch(postType)
                {
                    case "image":
                    {
                        // Layouts 2 and 4 add a footer ticker and logo, and layouts 3 and 4 add a
                        // sidebar; each case fills only the views bound for it.
                        switch (activatedLayout)
                        {
                            case "1":
                            {
                                // Shows the image view and hides the video and live containers
                                // left over from a previous post.
                                firstLayoutImage.setVisibility(View.VISIBLE);
                                firstLayoutImageContainer.setVisibility(View.GONE);
                                firstLayoutLiveContainer.setVisibility(View.GONE);

                                // Picasso loads asynchronously, so the post timer below starts
                                // counting before the image has appeared.
                                Picasso.get().load(Uri.parse(postLink)).into(firstLayoutImage);
                            }
                            break;

                            case "2":
                            {
                                secondLayoutImage.setVisibility(View.VISIBLE);
                                secondLayoutImageContainer.setVisibility(View.GONE);

                                Picasso.get().load(Uri.parse(postLink)).into(secondLayoutImage);

                                // Builds the footer ticker text. Each footer text is trimmed and
                                // followed by two tabs, so the footers "Sale" and "Open 9-5" give
                                // a 16-character string.
                                if(footerItems != null && footerItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < footerItems.size(); i++)
                                    {
                                        MenuItem footerItem= footerItems.get(i);
                                        postContent.append(footerItem.getText().trim());
                                        postContent.append("\t\t");
                                    }

                                    // Short tickers are repeated so the marquee has enough text to
                                    // scroll. Each of the nine passes doubles the string and adds
                                    // a two-tab separator, so a length L grows to 512 L + 1022;
                                    // the 16-character example becomes 9214 characters.
                                    if(postContent.toString().length() < 200)
                                    {
                                        String subPostContent= postContent.toString();

                                        for (int j = 0; j < 9; j++)
                                        {
                                            subPostContent += ("\t\t" + subPostContent);
                                        }

                                        secondLayoutText.setText(subPostContent);
                                    }
                                    else
                                    {
                                        // Text of 200 characters or more is shown once, without
                                        // repetition.
                                        secondLayoutText.setText(postContent.toString());
                                    }

                                    secondLayoutText.setSelected(true); // necessary for marquee animation to start
                                }
                                else
                                {
                                    // Clearing the text stops the previous post's footer from
                                    // staying on screen.
                                    secondLayoutText.setText("");
                                }

                                // The logo field is looked up by id again because a previous post
                                // may have reassigned it to the other logo view. This view's
                                // background takes DeviceInfo.textColor, and Color.parseColor
                                // throws on a malformed color, which ends the call in the catch.
                                secondLayoutLogo= findViewById(R.id.imageViewSecondLayoutLogo);
                                secondLayoutLogo.setBackgroundColor(Color.parseColor(DeviceInfo.textColor));

                                // With logoStatus "1", the field is switched to the
                                // viewLogoSecondLayout view, which is shown, brought to the front
                                // and filled from DeviceInfo.logoUrl. fit() makes Picasso scale
                                // the image to that view's measured size.
                                if(DeviceInfo.logoStatus.equalsIgnoreCase("1"))
                                {
                                    secondLayoutLogo= findViewById(R.id.viewLogoSecondLayout);
                                    secondLayoutLogo.setVisibility(View.VISIBLE);
                                    secondLayoutLogo.bringToFront();
                                    secondLayoutLogoCard.setVisibility(View.VISIBLE);

                                    RequestCreator customLogoImageRequest= Picasso.get().load(Uri.parse(DeviceInfo.logoUrl));
                                    customLogoImageRequest.fit();
                                    customLogoImageRequest.into(secondLayoutLogo);
                                }
                                else
                                {
                                    // Without a logo, the card and the logo view are hidden. The
                                    // ticker gets new LinearLayout params, full width and height
                                    // with weight 1, so it fills the space the logo used.
                                    secondLayoutLogoCard.setVisibility(View.GONE);
                                    secondLayoutLogo.setVisibility(View.GONE);
                                    secondLayoutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                }

                                // The ticker colors are read from DeviceInfo on every post, so
                                // settings changed by a later server response show on the next
                                // post.
                                secondLayoutText.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                                secondLayoutText.setTextColor(Color.parseColor(DeviceInfo.textColor));
                            }
                            break;

                            case "3":
                            {
                                // Layout 3 shows the image next to a sidebar rendered as HTML in a
                                // web view.
                                thirdLayoutImage.setVisibility(View.VISIBLE);
                                thirdLayoutImageContainer.setVisibility(View.GONE);

                                Picasso.get().load(Uri.parse(postLink)).into(thirdLayoutImage);

                                // Every sidebar item becomes a bold label sized by
                                // DeviceInfo.headingsSize and a paragraph sized by
                                // DeviceInfo.descriptionSize. Values pass through htmlText, so the
                                // title Tea & "Cake" is written as Tea &amp; &quot;Cake&quot; and
                                // displays as typed.
                                if(sideBarItems != null && sideBarItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < sideBarItems.size(); i++)
                                    {
                                        MenuItem item= sideBarItems.get(i);
                                        postContent.append("<strong><label style=\"font-size: "+htmlText(DeviceInfo.headingsSize)+" \">"+ htmlText(item.getTitle())+"</label></strong><br/>");
                                        postContent.append("<p style=\"font-size: "+htmlText(DeviceInfo.descriptionSize)+" \">"+htmlText(item.getDescription())+"</p>");
                                    }

                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    // The marquee scrolls upward with a 120 ms delay between
                                    // steps, fills the full height and colors its text with
                                    // DeviceInfo.textColor.
                                    postRawData= "<marquee scrolldelay=\"120\" style=\"height: 100%; color: "+htmlText(DeviceInfo.textColor)+";\" direction = \"up\">" + postContent.toString() + "</marquee>";
                                    // The HTML is loaded with no base URL and no history URL,
                                    // under an explicit UTF-8 HTML MIME type.
                                    thirdLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }
                                else
                                {
                                    // When this post has no sidebar items, an empty page replaces
                                    // the previous post's sidebar.
                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "";
                                    thirdLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }

                                // The sidebar title and its colors are refreshed from DeviceInfo
                                // for each post, and the web view background takes the main
                                // background color.
                                thirdLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                thirdLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                thirdLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));
                                thirdLayoutWebView.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                            }
                            break;

                            case "4":
                            {
                                // Layout 4 combines the image with the sidebar of layout 3 and
                                // with the footer ticker and logo of layout 2.
                                fourthLayoutImage.setVisibility(View.VISIBLE);
                                fourthLayoutImageContainer.setVisibility(View.GONE);

                                Picasso.get().load(Uri.parse(postLink)).into(fourthLayoutImage);

                                if(sideBarItems != null && sideBarItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < sideBarItems.size(); i++)
                                    {
                                        MenuItem item= sideBarItems.get(i);
                                        postContent.append("<strong><label style=\"font-size: "+htmlText(DeviceInfo.headingsSize)+" \">"+ htmlText(item.getTitle())+"</label></strong><br/>");
                                        postContent.append("<p style=\"font-size: "+htmlText(DeviceInfo.descriptionSize)+" \">"+htmlText(item.getDescription())+"</p>");
                                    }

                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "<marquee scrolldelay=\"120\" style=\"height: 100%; color: "+htmlText(DeviceInfo.textColor)+";\" direction = \"up\">" + postContent.toString() + "</marquee>";
                                    fourthLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }
                                else
                                {
                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "";
                                    fourthLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }

                                // Same footer rule as layout 2: text under 200 characters is
                                // repeated by nine doubling passes.
                                if(footerItems != null && footerItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int j= 0; j < footerItems.size(); j++)
                                    {
                                        MenuItem item= footerItems.get(j);
                                        postContent.append(item.getText().trim() + "\t\t");
                                    }

                                    if(postContent.toString().length() < 200)
                                    {
                                        String subPostContent= postContent.toString();

                                        for (int j = 0; j < 9; j++)
                                        {
                                            subPostContent += ("\t\t" + subPostContent);
                                        }

                                        fourthLayoutText.setText(subPostContent);
                                    }
                                    else
                                    {
                                        fourthLayoutText.setText(postContent.toString());
                                    }

                                    fourthLayoutText.setSelected(true); // necessary for marquee animation to start
                                }
                                else
                                {
                                    fourthLayoutText.setText("");
                                }

                                // Same logo handling as layout 2, using the fourth layout's card
                                // and the viewLogoFourthLayout view.
                                fourthLayoutLogo= findViewById(R.id.imageViewFourthLayoutLogo);
                                fourthLayoutLogo.setBackgroundColor(Color.parseColor(DeviceInfo.textColor));

                                if(DeviceInfo.logoStatus.equalsIgnoreCase("1"))
                                {
                                    fourthLayoutLogo= findViewById(R.id.viewLogoFourthLayout);
                                    fourthLayoutLogo.setVisibility(View.VISIBLE);
                                    fourthLayoutLogo.bringToFront();
                                    fourthLayoutLogoCard.setVisibility(View.VISIBLE);

                                    RequestCreator customLogoImageRequest= Picasso.get().load(Uri.parse(DeviceInfo.logoUrl));
                                    customLogoImageRequest.fit();
                                    customLogoImageRequest.into(fourthLayoutLogo);
                                }
                                else
                                {
                                    fourthLayoutLogoCard.setVisibility(View.GONE);
                                    fourthLayoutLogo.setVisibility(View.GONE);
                                    fourthLayoutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                }

                                // The sidebar title, ticker and web view colors are all taken from
                                // DeviceInfo for this post.
                                fourthLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                fourthLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                fourthLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));
                                fourthLayoutText.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                                fourthLayoutText.setTextColor(Color.parseColor(DeviceInfo.textColor));
                                fourthLayoutWebView.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                            }
                            break;

                            // An unknown layout returns here, so startPostTimer is skipped and
                            // nothing advances the playlist.
                            default:
                                return;
                        }

                        //from here the processing is controlled by the post timer
                        startPostTimer();
                    }
                    break;

                    // Video posts set no post timer. The completion listener moves to the next
                    // post when the clip ends, so postTimeLeft is not used for them.
                    case "video":
                    {
                        switch (activatedLayout)
                        {
                            case "1":
                            {
                                //container that holds the surface view for the video
                                firstLayoutImageContainer.setVisibility(View.VISIBLE);
                                firstLayoutImage.setVisibility(View.GONE);
                                firstLayoutLiveContainer.setVisibility(View.GONE);

                                // The single player is created on the first video post and reused
                                // for later ones; onStop releases it and sets the field to null.
                                if(mediaPlayer== null)
                                {
                                    mediaPlayer= new MediaPlayer();
                                }

                                // A player that is still playing is stopped and reset to the idle
                                // state before the new data source is set.
                                if(mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }

                                // setDataSource takes the post link as a URI. prepareAsync returns
                                // at once, buffering continues in the background, and onPrepared,
                                // which this activity implements, starts playback.
                                mediaPlayer.setDataSource(this, Uri.parse(postLink));
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(this);
                                // The audio plays on the music stream.
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                // When the clip ends, the player is stopped and reset to idle so
                                // the next setDataSource is accepted. Then the index advances and
                                // the next post plays through the same path.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer)
                                    {
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        // advancePostIndex is called for its side effect; the old
                                        // index it returns is ignored.
                                        advancePostIndex();
                                        playCurrentPost();
                                    }
                                });
                            }
                            break;

                            case "2":
                            {
                                // Layout 2 video shows the video container; the footer ticker and
                                // logo below follow the image case.
                                secondLayoutImageContainer.setVisibility(View.VISIBLE);
                                secondLayoutImage.setVisibility(View.GONE);

                                if(mediaPlayer== null)
                                {
                                    mediaPlayer= new MediaPlayer();
                                }

                                if(mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }

                                mediaPlayer.setDataSource(this, Uri.parse(postLink));
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(this);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer)
                                    {
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        // Incrementing the static index directly has the same
                                        // effect as calling advancePostIndex in the other layouts.
                                        currentPostIndex++;
                                        playCurrentPost();
                                    }
                                });

                                if(footerItems != null && footerItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int j= 0; j < footerItems.size(); j++)
                                    {
                                        MenuItem item= footerItems.get(j);
                                        postContent.append(item.getText().trim() + "\t\t");
                                    }

                                    if(postContent.toString().length() < 200)
                                    {
                                        String subPostContent= postContent.toString();

                                        for (int j = 0; j < 9; j++)
                                        {
                                            subPostContent += ("\t\t" + subPostContent);
                                        }

                                        secondLayoutText.setText(subPostContent);
                                    }
                                    else
                                    {
                                        secondLayoutText.setText(postContent.toString());
                                    }

                                    secondLayoutText.setSelected(true); // necessary for marquee animation to start
                                }
                                else
                                {
                                    secondLayoutText.setText("");
                                }

                                secondLayoutText.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                                secondLayoutText.setTextColor(Color.parseColor(DeviceInfo.textColor));
                                // As in the image case, the logo background takes
                                // DeviceInfo.textColor.
                                secondLayoutLogo= findViewById(R.id.imageViewSecondLayoutLogo);
                                secondLayoutLogo.setBackgroundColor(Color.parseColor(DeviceInfo.textColor));

                                if(DeviceInfo.logoStatus.equalsIgnoreCase("1"))
                                {
                                    secondLayoutLogo= findViewById(R.id.viewLogoSecondLayout);
                                    secondLayoutLogo.setVisibility(View.VISIBLE);
                                    secondLayoutLogo.bringToFront();
                                    secondLayoutLogoCard.setVisibility(View.VISIBLE);

                                    RequestCreator customLogoImageRequest= Picasso.get().load(Uri.parse(DeviceInfo.logoUrl));
                                    customLogoImageRequest.fit();
                                    customLogoImageRequest.into(secondLayoutLogo);
                                }
                                else
                                {
                                    secondLayoutLogoCard.setVisibility(View.GONE);
                                    secondLayoutLogo.setVisibility(View.GONE);
                                    secondLayoutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                }
                            }
                            break;

                            case "3":
                            {
                                // Layout 3 video shows the video container instead of the image,
                                // and the sidebar HTML is rebuilt as for images.
                                thirdLayoutImageContainer.setVisibility(View.VISIBLE);
                                thirdLayoutImage.setVisibility(View.GONE);

                                if(mediaPlayer== null)
                                {
                                    mediaPlayer= new MediaPlayer();
                                }

                                if(mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }

                                mediaPlayer.setDataSource(this, Uri.parse(postLink));
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(this);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer)
                                    {
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        advancePostIndex();
                                        playCurrentPost();
                                    }
                                });

                                RequestCreator postImageRequest= Picasso.get().load(Uri.parse(postLink));
                                postImageRequest.fit();
                                postImageRequest.into(thirdLayoutImage);

                                if(sideBarItems != null && sideBarItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int j= 0; j < sideBarItems.size(); j++)
                                    {
                                        MenuItem item= sideBarItems.get(j);

                                        postContent.append("<strong><label style=\"font-size: "+ htmlText(DeviceInfo.headingsSize)+" \">"+ htmlText(item.getTitle())+"</label></strong><br/>");
                                        postContent.append("<p style=\"font-size: "+htmlText(DeviceInfo.descriptionSize)+" \">"+htmlText(item.getDescription())+"</p>");
                                    }

                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "<marquee scrolldelay=\"120\" style=\"height: 100%; color: "+htmlText(DeviceInfo.textColor)+";\" direction = \"up\">" + postContent.toString() + "</marquee>";
                                    thirdLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }
                                else
                                {
                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "";
                                    thirdLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }

                                thirdLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                thirdLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                thirdLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));
                                thirdLayoutWebView.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                            }
                            break;

                            case "4":
                            {
                                // Layout 4 video shows the video container and rebuilds both the
                                // sidebar and the footer.
                                fourthLayoutImageContainer.setVisibility(View.VISIBLE);
                                fourthLayoutImage.setVisibility(View.GONE);

                                if(mediaPlayer== null)
                                {
                                    mediaPlayer= new MediaPlayer();
                                }

                                if(mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }

                                mediaPlayer.setDataSource(this, Uri.parse(postLink));
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(this);
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer)
                                    {
                                        mediaPlayer.stop();
                                        mediaPlayer.reset();
                                        advancePostIndex();
                                        playCurrentPost();
                                    }
                                });

                                if(sideBarItems != null && sideBarItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < sideBarItems.size(); i++)
                                    {
                                        MenuItem item= sideBarItems.get(i);
                                        postContent.append("<strong><label style=\"font-size: "+htmlText(DeviceInfo.headingsSize)+" \">"+ htmlText(item.getTitle())+"</label></strong><br/>");
                                        postContent.append("<p style=\"font-size: "+htmlText(DeviceInfo.descriptionSize)+" \">"+htmlText(item.getDescription())+"</p>");
                                    }

                                    // The sidebar title is set here and again after the footer, so
                                    // a post without sidebar items still gets its title and
                                    // colors.
                                    fourthLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                    fourthLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                    fourthLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));

                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "<marquee scrolldelay=\"120\" style=\"height: 100%; color: "+htmlText(DeviceInfo.textColor)+";\" direction = \"up\">" + postContent.toString() + "</marquee>";
                                    fourthLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }
                                else
                                {
                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "";
                                    fourthLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }

                                if(footerItems != null && footerItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int j= 0; j < footerItems.size(); j++)
                                    {
                                        MenuItem item= footerItems.get(j);
                                        postContent.append(item.getText().trim() + "\t\t");
                                    }

                                    if(postContent.toString().length() < 200)
                                    {
                                        String subPostContent= postContent.toString();

                                        for (int j = 0; j < 9; j++)
                                        {
                                            subPostContent += ("\t\t" + subPostContent);
                                        }

                                        fourthLayoutText.setText(subPostContent);
                                    }
                                    else
                                    {
                                        fourthLayoutText.setText(postContent.toString());
                                    }

                                    fourthLayoutText.setSelected(true); // necessary for marquee animation to start
                                }
                                else
                                {
                                    fourthLayoutText.setText("");
                                }

                                fourthLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                fourthLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                fourthLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));
                                fourthLayoutText.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                                fourthLayoutText.setTextColor(Color.parseColor(DeviceInfo.textColor));
                                fourthLayoutWebView.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));

                                fourthLayoutLogo= findViewById(R.id.imageViewFourthLayoutLogo);
                                fourthLayoutLogo.setBackgroundColor(Color.parseColor(DeviceInfo.textColor));

                                if(DeviceInfo.logoStatus.equalsIgnoreCase("1"))
                                {
                                    fourthLayoutLogo= findViewById(R.id.viewLogoFourthLayout);
                                    fourthLayoutLogo.setVisibility(View.VISIBLE);
                                    fourthLayoutLogo.bringToFront();
                                    fourthLayoutLogoCard.setVisibility(View.VISIBLE);

                                    RequestCreator customLogoImageRequest= Picasso.get().load(Uri.parse(DeviceInfo.logoUrl));
                                    customLogoImageRequest.fit();
                                    customLogoImageRequest.into(fourthLayoutLogo);
                                }
                                else
                                {
                                    fourthLayoutLogoCard.setVisibility(View.GONE);
                                    fourthLayoutLogo.setVisibility(View.GONE);
                                    fourthLayoutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // Live posts set no timer and register no completion callback, so the stream
                    // keeps playing until the activity ends. fetchScreenPosts makes a live post
                    // the only item in the list.
                    case "live":
                    {
                        switch (activatedLayout)
                        {
                            case "1":
                            {
                                // Only the live container stays visible; the image and video
                                // containers are hidden.
                                firstLayoutImage.setVisibility(View.GONE);
                                firstLayoutImageContainer.setVisibility(View.GONE);
                                firstLayoutLiveContainer.setVisibility(View.VISIBLE);
                                // The stream URL is passed as the third PlaylistItem constructor
                                // argument with every other argument null, and the item becomes a
                                // one-entry playlist.
                                currentMedia= new PlaylistItem(null, null, postLink, null, null, null, null, null, null, null);
                                mediaItems= new ArrayList<>();
                                mediaItems.add(currentMedia);

                                PlayerConfig.Builder configBuilder= new PlayerConfig.Builder();
                                // The "exactfit" stretching mode makes the player fill its view
                                // without keeping the stream's aspect ratio.
                                configBuilder.stretching("exactfit");
                                configBuilder.playlist(mediaItems);
                                playerConfig= configBuilder.build();

                                // The player is set up with the new config and started, and its
                                // controls are turned off so the screen shows only the stream.
                                firstLayoutLivePlayer.setup(playerConfig);
                                firstLayoutLivePlayer.play();
                                firstLayoutLivePlayer.setControls(false);
                                // Stored so that onStop can stop this player.
                                currentLivePlayer= firstLayoutLivePlayer;
                            }
                            break;

                            case "2":
                            {
                                secondLayoutImage.setVisibility(View.GONE);
                                secondLayoutImageContainer.setVisibility(View.GONE);
                                secondLayoutLiveContainer.setVisibility(View.VISIBLE);
                                currentMedia= new PlaylistItem(null, null, postLink, null, null, null, null, null, null, null);
                                mediaItems= new ArrayList<>();
                                mediaItems.add(currentMedia);

                                PlayerConfig.Builder configBuilder= new PlayerConfig.Builder();
                                configBuilder.stretching("exactfit");
                                configBuilder.playlist(mediaItems);
                                playerConfig= configBuilder.build();

                                secondLayoutLivePlayer.setup(playerConfig);
                                secondLayoutLivePlayer.play();
                                secondLayoutLivePlayer.setControls(false);
                                currentLivePlayer= secondLayoutLivePlayer;

                                // Footer ticker and logo as in the image case of layout 2.
                                if(footerItems != null && footerItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < footerItems.size(); i++)
                                    {
                                        MenuItem footerItem= footerItems.get(i);
                                        postContent.append(footerItem.getText().trim());
                                        postContent.append("\t\t");
                                    }

                                    if(postContent.toString().length() < 200)
                                    {
                                        String subPostContent= postContent.toString();

                                        for (int j = 0; j < 9; j++)
                                        {
                                            subPostContent += ("\t\t" + subPostContent);
                                        }

                                        secondLayoutText.setText(subPostContent);
                                    }
                                    else
                                    {
                                        secondLayoutText.setText(postContent.toString());
                                    }

                                    secondLayoutText.setSelected(true); // necessary for marquee animation to start
                                }
                                else
                                {
                                    secondLayoutText.setText("");
                                }

                                // Unlike the image and video cases, the logo background here takes
                                // DeviceInfo.backgroundColor.
                                secondLayoutLogo= findViewById(R.id.imageViewSecondLayoutLogo);
                                secondLayoutLogo.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));

                                if(DeviceInfo.logoStatus.equalsIgnoreCase("1"))
                                {
                                    secondLayoutLogo= findViewById(R.id.viewLogoSecondLayout);
                                    secondLayoutLogo.setVisibility(View.VISIBLE);
                                    secondLayoutLogo.bringToFront();
                                    secondLayoutLogoCard.setVisibility(View.VISIBLE);

                                    RequestCreator customLogoImageRequest= Picasso.get().load(Uri.parse(DeviceInfo.logoUrl));
                                    customLogoImageRequest.fit();
                                    customLogoImageRequest.into(secondLayoutLogo);
                                }
                                else
                                {
                                    secondLayoutLogoCard.setVisibility(View.GONE);
                                    secondLayoutLogo.setVisibility(View.GONE);
                                    secondLayoutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                }

                                secondLayoutText.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                                secondLayoutText.setTextColor(Color.parseColor(DeviceInfo.textColor));
                            }
                            break;

                            case "3":
                            {
                                thirdLayoutImage.setVisibility(View.GONE);
                                thirdLayoutImageContainer.setVisibility(View.GONE);
                                thirdLayoutLiveContainer.setVisibility(View.VISIBLE);
                                currentMedia= new PlaylistItem(null, null, postLink, null, null, null, null, null, null, null);
                                mediaItems= new ArrayList<>();
                                mediaItems.add(currentMedia);

                                PlayerConfig.Builder configBuilder= new PlayerConfig.Builder();
                                configBuilder.stretching("exactfit");
                                configBuilder.playlist(mediaItems);
                                playerConfig= configBuilder.build();

                                thirdLayoutLivePlayer.setup(playerConfig);
                                thirdLayoutLivePlayer.play();
                                currentLivePlayer= thirdLayoutLivePlayer;
                                thirdLayoutLivePlayer.setControls(false);

                                if(sideBarItems != null && sideBarItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < sideBarItems.size(); i++)
                                    {
                                        MenuItem item= sideBarItems.get(i);
                                        postContent.append("<strong><label style=\"font-size: "+htmlText(DeviceInfo.headingsSize)+" \">"+ htmlText(item.getTitle())+"</label></strong><br/>");
                                        postContent.append("<p style=\"font-size: "+htmlText(DeviceInfo.descriptionSize)+" \">"+htmlText(item.getDescription())+"</p>");
                                    }

                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "<marquee scrolldelay=\"120\" style=\"height: 100%; color: "+htmlText(DeviceInfo.textColor)+";\" direction = \"up\">" + postContent.toString() + "</marquee>";
                                    thirdLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }
                                else
                                {
                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "";
                                    thirdLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }

                                // The title and colors are refreshed before animateSideBar. In
                                // layouts 3 and 4 only live posts start that method, and after
                                // that it keeps itself going through the sidebar timer.
                                thirdLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                thirdLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                thirdLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));
                                thirdLayoutWebView.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));

                                //entry point for sidebar animation if the animation is enabled for this screen
                                animateSideBar();
                            }
                            break;

                            case "4":
                            {
                                fourthLayoutImage.setVisibility(View.GONE);
                                fourthLayoutImageContainer.setVisibility(View.GONE);
                                fourthLayoutLiveContainer.setVisibility(View.VISIBLE);
                                currentMedia= new PlaylistItem(null, null, postLink, null, null, null, null, null, null, null);
                                mediaItems= new ArrayList<>();
                                mediaItems.add(currentMedia);

                                PlayerConfig.Builder configBuilder= new PlayerConfig.Builder();
                                configBuilder.stretching("exactfit");
                                configBuilder.playlist(mediaItems);
                                playerConfig= configBuilder.build();

                                fourthLayoutLivePlayer.setup(playerConfig);
                                fourthLayoutLivePlayer.play();
                                fourthLayoutLivePlayer.setControls(false);
                                currentLivePlayer= fourthLayoutLivePlayer;

                                if(sideBarItems != null && sideBarItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int i = 0; i < sideBarItems.size(); i++)
                                    {
                                        MenuItem item= sideBarItems.get(i);
                                        postContent.append("<strong><label style=\"font-size: "+htmlText(DeviceInfo.headingsSize)+" \">"+ htmlText(item.getTitle())+"</label></strong><br/>");
                                        postContent.append("<p style=\"font-size: "+htmlText(DeviceInfo.descriptionSize)+" \">"+htmlText(item.getDescription())+"</p>");
                                    }

                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "<marquee scrolldelay=\"120\" style=\"height: 100%; color: "+htmlText(DeviceInfo.textColor)+";\" direction = \"up\">" + postContent.toString() + "</marquee>";
                                    fourthLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }
                                else
                                {
                                    String postRawData= null;
                                    String postMime= "text/html; charset=UTF-8";
                                    postRawData= "";
                                    fourthLayoutWebView.loadDataWithBaseURL(null, postRawData, postMime, null,null);
                                }

                                if(footerItems != null && footerItems.size() > 0)
                                {
                                    StringBuilder postContent= new StringBuilder();

                                    for (int j= 0; j < footerItems.size(); j++)
                                    {
                                        MenuItem item= footerItems.get(j);
                                        postContent.append(item.getText().trim() + "\t\t");
                                    }

                                    if(postContent.toString().length() < 200)
                                    {
                                        String subPostContent= postContent.toString();

                                        for (int j = 0; j < 9; j++)
                                        {
                                            subPostContent += ("\t\t" + subPostContent);
                                        }

                                        fourthLayoutText.setText(subPostContent);
                                    }
                                    else
                                    {
                                        fourthLayoutText.setText(postContent.toString());
                                    }

                                    fourthLayoutText.setSelected(true); // necessary for marquee animation to start
                                }
                                else
                                {
                                    fourthLayoutText.setText("");
                                }

                                // As in layout 2, a live post gives the logo background
                                // DeviceInfo.backgroundColor.
                                fourthLayoutLogo= findViewById(R.id.imageViewFourthLayoutLogo);
                                fourthLayoutLogo.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));

                                if(DeviceInfo.logoStatus.equalsIgnoreCase("1"))
                                {
                                    fourthLayoutLogo= findViewById(R.id.viewLogoFourthLayout);
                                    fourthLayoutLogo.setVisibility(View.VISIBLE);
                                    fourthLayoutLogo.bringToFront();
                                    fourthLayoutLogoCard.setVisibility(View.VISIBLE);

                                    RequestCreator customLogoImageRequest= Picasso.get().load(Uri.parse(DeviceInfo.logoUrl));
                                    customLogoImageRequest.fit();
                                    customLogoImageRequest.into(fourthLayoutLogo);
                                }
                                else
                                {
                                    fourthLayoutLogoCard.setVisibility(View.GONE);
                                    fourthLayoutLogo.setVisibility(View.GONE);
                                    fourthLayoutText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                                }

                                fourthLayoutSideBarText.setText(DeviceInfo.sideBarTitle);
                                fourthLayoutSideBarText.setBackgroundColor(Color.parseColor(DeviceInfo.sideBarBackgroundColor));
                                fourthLayoutSideBarText.setTextColor(Color.parseColor(DeviceInfo.sideBarTextColor));
                                fourthLayoutText.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));
                                fourthLayoutText.setTextColor(Color.parseColor(DeviceInfo.textColor));
                                fourthLayoutWebView.setBackgroundColor(Color.parseColor(DeviceInfo.backgroundColor));

                                //entry point for sidebar animation if the animation is enabled for this screen
                                animateSideBar();
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in a branch, such as a null view, a malformed color string or a failed
            // setDataSource, ends this call after it is logged to Crashlytics.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Moves to the next post and returns the previous index
     */
    public static int advancePostIndex()
    {
        // Post-increment returns the index before it moves: at index 2 the call returns 2 and
        // leaves 3. Callers ignore the returned value, and playCurrentPost handles an index past
        // the end.
        return currentPostIndex++;
    }

    /**
     * Reloads the screen data from the server when the device is online
     */
    public final void reloadScreenData()
    {
        try
        {
            // When online, the reload starts with checkMacStatus, whose callbacks chain on to the
            // registration, settings and post requests. When offline, only a toast appears.
            if(DeviceInfo.isOnline(context))
            {
                checkMacStatus();
            }
            else
            {
                Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Starts a timer for a particular post in the queue after that time frame is over the next post
     * will play automatically
     */
    public final void startPostTimer()
    {
        try
        {
            // A timer that is still counting is cancelled first, so two timers cannot both advance
            // the index. A timer that has already finished has cleared its flag and is simply
            // replaced.
            if(postTimer != null && postTimerRunning)
            {
                postTimerRunning = false;
                postTimer.cancel();
                postTimer = null;
            }

            // Counts down postTimeLeft milliseconds in one-second ticks: a duration of "8000"
            // gives roughly eight ticks and then onFinish, and a duration of "0" finishes at once.
            // The callbacks run on the main thread that built the timer, so they can update views.
            postTimer= new CountDownTimer(postTimeLeft, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // The static remaining time is overwritten on every tick and logged at verbose
                    // level.
                    postTimeLeft= millisUntilFinished;
                    Log.v(logTag, String.valueOf(postTimeLeft));
                }

                // When finished, plays the next post from the list
                @Override
                public void onFinish()
                {
                    // The flag is cleared before advancing, so the startPostTimer reached through
                    // playCurrentPost does not try to cancel this finished timer.
                    postTimerRunning= false;
                    advancePostIndex();
                    playCurrentPost();
                }
            }.start();

            // Marks the new timer as running, so a later call cancels it before starting another.
            postTimerRunning= true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Handles the display and animation of the sidebar if the settings wants to do so
     */
    public final void animateSideBar()
    {
        // Toggles the layout 3 or 4 sidebar between shown and hidden, then reschedules itself
        // every sideBarToggleInterval milliseconds through sideBarTimer's onFinish. Each call flips the
        // state once: with a duration of "15000" the sidebar hides, reappears 15 s later, hides 15
        // s after that, and so on. A new call while a cycle runs cancels it and flips at once.
        // With animation off, nothing changes and no timer starts.
        try
        {
            //if the sidebar animation is enabled
            if(sideBarAnimationStatus.equalsIgnoreCase("1"))
            {
                // Only layouts 3 and 4 have a sidebar to flip, and the sidebar's current
                // visibility decides which way it goes.
                if(activatedLayout.equalsIgnoreCase("3"))
                {
                    // A visible sidebar slides out and a GONE sidebar slides in. An INVISIBLE
                    // sidebar matches neither branch and stays as it is.
                    if(thirdLayoutSideBar.getVisibility() == View.VISIBLE)
                    {
                        //slide the sidebar out by 300 pixels and hide it
                        sideBarSlideOutAnimation= new TranslateAnimation(0, 300, 0, 0);
                        // Sliding out takes 2000 ms; sliding back in takes 3000 ms.
                        sideBarSlideOutAnimation.setDuration(2000);
                        thirdLayoutSideBar.setAnimation(sideBarSlideOutAnimation);
                        thirdLayoutSideBar.setVisibility(View.GONE);

                        //now make the webview always take 100% of the screen length
                        LinearLayout linearLayoutThirdContainer= (LinearLayout) findViewById(R.id.linearLayoutThirdContainer);
                        // The content container gets new params with zero width and weight 1.0, so
                        // the LinearLayout gives it all the space the hidden sidebar freed.
                        // requestLayout applies the change.
                        linearLayoutThirdContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        linearLayoutThirdContainer.requestLayout();
                    }
                    else if(thirdLayoutSideBar.getVisibility() == View.GONE)
                    {
                        //slide the sidebar back in from 300 pixels and show it
                        sideBarSlideInAnimation= new TranslateAnimation(300, 0, 0, 0);
                        sideBarSlideInAnimation.setDuration(3000);
                        thirdLayoutSideBar.setAnimation(sideBarSlideInAnimation);
                        thirdLayoutSideBar.setVisibility(View.VISIBLE);

                        //now make the webview always take 75% of the screen length
                        LinearLayout linearLayoutThirdContainer= (LinearLayout) findViewById(R.id.linearLayoutThirdContainer);
                        // The weight goes back to 0.75 when the sidebar returns, so the container
                        // shares the space with the sidebar again.
                        linearLayoutThirdContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.75f));
                        linearLayoutThirdContainer.requestLayout();
                    }
                }
                else if(activatedLayout.equalsIgnoreCase("4"))
                {
                    // Layout 4 repeats the same toggle on its own sidebar and container.
                    if(fourthLayoutSideBar.getVisibility() == View.VISIBLE)
                    {
                        sideBarSlideOutAnimation= new TranslateAnimation(0, 300, 0, 0);
                        sideBarSlideOutAnimation.setDuration(2000);
                        fourthLayoutSideBar.setAnimation(sideBarSlideOutAnimation);
                        fourthLayoutSideBar.setVisibility(View.GONE);

                        //now make the webview always take 100% of the screen length
                        LinearLayout linearLayoutFourthContainer= (LinearLayout) findViewById(R.id.linearLayoutFourthContainer);
                        linearLayoutFourthContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        linearLayoutFourthContainer.requestLayout();
                    }
                    else if(fourthLayoutSideBar.getVisibility() == View.GONE)
                    {
                        sideBarSlideInAnimation= new TranslateAnimation(300, 0, 0, 0);
                        sideBarSlideInAnimation.setDuration(3000);
                        fourthLayoutSideBar.setAnimation(sideBarSlideInAnimation);
                        fourthLayoutSideBar.setVisibility(View.VISIBLE);

                        //now make the webview always take 75% of the screen length
                        LinearLayout linearLayoutFourthContainer= (LinearLayout) findViewById(R.id.linearLayoutFourthContainer);
                        linearLayoutFourthContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.75f));
                        linearLayoutFourthContainer.requestLayout();
                    }
                }

                // A timer that is still counting is cancelled so only one toggle cycle runs. When
                // this call comes from onFinish, the flag is already false.
                if(sideBarTimer != null && sideBarTimerRunning)
                {
                    sideBarTimerRunning= false;
                    sideBarTimer.cancel();
                    sideBarTimer= null;
                }

                // Each cycle restarts from the full interval.
                sideBarTimeLeft= sideBarToggleInterval;

                // With an interval of 10000, the timer ticks about ten times, once a second.
                // onFinish then calls this method again, which flips the sidebar the other way.
                sideBarTimer= new CountDownTimer(sideBarTimeLeft, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        // The remaining time is kept in the static field and logged at verbose
                        // level.
                        sideBarTimeLeft= millisUntilFinished;
                        Log.v(logTag, String.valueOf(sideBarTimeLeft));
                    }

                    @Override
                    public void onFinish()
                    {
                        sideBarTimerRunning= false;
                        animateSideBar();
                    }
                }.start();

                // Flagged as running, so the next call cancels this timer before starting another.
                sideBarTimerRunning= true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets a plain WebViewClient and enables JavaScript on the given web view
     * @param webView
     */
    public final void configureWebView(WebView webView)
    {
        try
        {
            // A WebViewClient keeps any navigation inside the web view instead of handing it to a
            // browser.
            webView.setWebViewClient(new WebViewClient());
            WebSettings webSettings= webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    // Encodes a value for use as text or attribute content in the sidebar markup
    private String htmlText(String value)
    {
        // String.valueOf turns null into the text null, so a missing title shows the word null.
        // htmlEncode then escapes <, >, &, quotes and apostrophes; for example a<b becomes a&lt;b.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // Returns N/A for a null or empty string, otherwise the string itself
    public final String valueOrNotAvailable(String fieldValue)
    {
        String result;

        // Only null and the exact empty string count as missing: both give N/A, while a single
        // space is returned unchanged.
        if(fieldValue != null && !fieldValue.equalsIgnoreCase(""))
        {
            result= fieldValue;
        }
        else
        {
            result= "N/A";
        }

        return result;
    }

    /*=======================================================
                        OVERRIDEN METHODS
    =======================================================*/
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        try
        {
            // Runs once prepareAsync has buffered the clip. Starting the shared player here begins
            // each video post, and the completion listener set in playCurrentPost takes over from
            // there.
            mediaPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    //cancels pending timers, stops playback and closes the activity
    @Override
    public void onStop()
    {
        // Leaving the foreground ends this screen. The timers are cancelled so no callback plays
        // another post, the players are stopped, and finish() closes the activity.
        super.onStop();

        // Setting the timers to null after cancelling them shows that nothing is left to cancel.
        if(postTimer != null)
        {
            postTimer.cancel();
            postTimer= null;
        }

        if(sideBarTimer != null)
        {
            sideBarTimer.cancel();
            sideBarTimer= null;
        }

        // A player that is currently playing is stopped and reset here; any player is then
        // released, as the activity finishes below.
        if(mediaPlayer != null)
        {
            // Only a playing player is stopped and reset. Any player is then released and the
            // field set to null, so a later video post would create a new one.
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer= null;
        }

        if(currentLivePlayer != null)
        {
            // Stops the stream started by the last live post.
            currentLivePlayer.stop();
        }

        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            // Attaches the holder registered in bindLayoutViews to the shared player, so video
            // frames render on the bound layout's surface.
            mediaPlayer.setDisplay(surfaceHolder);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Size changes and surface destruction need no handling here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key code is read from the event, which carries the same value as keyCode.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
            {
                try
                {
                    // Back opens a choice instead of leaving: EXIT finishes the activity, and
                    // REFRESH finishes it and starts SplashActivity. The dialog uses the context
                    // field, so loadScreenSettings must have run.
                    new AlertDialog.Builder(context)
                            .setMessage("Please select")
                            .setPositiveButton("EXIT", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            })
                            .setNegativeButton("REFRESH", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                    startActivity(new Intent(PlayMySignageActivity.this, SplashActivity.class));
                                }
                            })
                            .show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // Returning true consumes the back key, so the default back handling does not also
                // close the activity.
                return true;
            }

            // Left and right on the D-pad are consumed and do nothing.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                return true;
            }

            // Home shows a toast with the key name and finishes the activity.
            case KeyEvent.KEYCODE_HOME:
            {
                Toast.makeText(context, "KeyEvent.KEYCODE_HOME", Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }

            default:
            {
                // All other keys get the default handling.
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /*=======================================================
                      NETWORK REQUESTS
    =======================================================*/
    public final void checkMacStatus()
    {
        try
        {
            // The device is identified only by DeviceInfo.macAddress, sent as JSON to
            // DeviceInfo.urlTrialCheck. The response decides whether the settings are refreshed
            // here or the registration path runs.
            if(DeviceInfo.isOnline(context))
            {
                // The retry policy set below uses a 100000 ms timeout with no retry, so the POST
                // is sent once. The other requests in this class use the same policy.
                StringRequest macCheckUpdate= new StringRequest(Request.Method.POST, DeviceInfo.urlTrialCheck, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The trimmed response is logged, and a blank response is ignored.
                        Log.v("checkMacInCrDb", response.trim());

                        try
                        {
                            if(!response.trim().equalsIgnoreCase(""))
                            {
                                //parsing the json result
                                JSONObject object= new JSONObject(response);

                                // macStatus must be present and non-empty. It is compared with
                                // "true" and "false" in any letter case, and any other value leads
                                // nowhere.
                                if(!object.isNull("macStatus") && !object.getString("macStatus").equalsIgnoreCase(""))
                                {
                                    if(object.getString("macStatus").equalsIgnoreCase("true"))
                                    {
                                        // getString throws on a missing key, so one absent key leaves the
                                        // update half done and skips the post fetch.
                                        DeviceInfo.userId= object.getString("userID");
                                        DeviceInfo.userName= object.getString("userName");
                                        // The new layout goes only into DeviceInfo. This instance
                                        // keeps the copy taken in loadScreenSettings, and the
                                        // change takes effect when fetchScreenPosts starts a new
                                        // activity.
                                        DeviceInfo.activatedLayout= object.getString("activatedLayout");
                                        DeviceInfo.userType= object.getString("userType");
                                        DeviceInfo.userStatus= object.getString("status");
                                        DeviceInfo.backgroundColor= object.getString("backgroundColor");
                                        DeviceInfo.textColor= object.getString("textColor");
                                        DeviceInfo.logoStatus= object.getString("logoStatus");
                                        DeviceInfo.logoUrl= object.getString("logoUrl");
                                        // Keys are matched exactly, including their mixed letter
                                        // case.
                                        DeviceInfo.sideBarBackgroundColor= object.getString("SideBarbackgroundColor");
                                        DeviceInfo.sideBarTextColor= object.getString("SideBartextColor");
                                        DeviceInfo.headingsSize= object.getString("headingsSize");
                                        DeviceInfo.sideBarTitle= object.getString("sideBarTitle");
                                        DeviceInfo.descriptionSize= object.getString("descriptionSize");
                                        DeviceInfo.sideBarActivatedWidget= object.getString("sideBarActivatedWidget");
                                        DeviceInfo.sideBarAnimationStatus= object.getString("sideBarAnimationStatus");
                                        DeviceInfo.sideBarAnimationDuration= object.getString("sideBarAnimationDuration");

                                        // DeviceInfo.trialDays keeps its earlier value when it is
                                        // null. An empty trialDays becomes "N/A", which never
                                        // counts as expired.
                                        if(!object.isNull("trialDays"))
                                        {
                                            DeviceInfo.trialDays= valueOrNotAvailable(object.getString("trialDays"));
                                        }

                                        // A trial counts as expired only when trialDays is "0" and
                                        // userType is Trial in any letter case. trialDays "0" with
                                        // userType "trial" shows the toast and skips the post
                                        // fetch, while trialDays "1" goes on to fetchScreenPosts.
                                        if(DeviceInfo.trialDays.equalsIgnoreCase("0") && DeviceInfo.userType.equalsIgnoreCase("Trial"))
                                        {
                                            Toast.makeText(context, "Your trial is expired.", Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            fetchScreenPosts();
                                        }
                                    }
                                    else if(object.getString("macStatus").equalsIgnoreCase("false"))
                                    {
                                        // An unknown device goes through registration, which leads
                                        // to fetchUserInfo and from there to the post fetch.
                                        checkMacRegistration();
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network failure only shows a toast; the request is sent once, and
                        // playback does not resume from here.
                        Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                    }
                })
                {
                    @Override
                    public byte[] getBody() throws AuthFailureError
                    {
                        byte[] postBody= null;

                        try
                        {
                            //attaching required information to the request
                            JSONObject jsonRequest= new JSONObject();
                            // The body is a JSON object that holds only macAddress.
                            jsonRequest.put("macAddress", DeviceInfo.macAddress);
                            // getBytes uses the platform default charset, UTF-8 on Android, which
                            // matches the content type declared below.
                            postBody= jsonRequest.toString().getBytes();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            // If building the JSON fails, Volley's default body is sent instead.
                            postBody= super.getBody();
                        }

                        return postBody;
                    }

                    @Override
                    public String getBodyContentType()
                    {
                        // The content type is overridden so the body is declared as JSON rather
                        // than form data.
                        return "application/json; charset=utf-8";
                    }
                };

                //making sure that the service call does not fail even if it has to wait for more time for the result
                macCheckUpdate.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                //adding to the background queue so that it can be executed asynchronously
                RequestManager.getInstance(context).add(macCheckUpdate);
            }
            else
            {
                Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Requests the posts for DeviceInfo.userId and DeviceInfo.screenId and keeps the active ones
     * as MenuItem objects with their sidebar and footer lists. The list is handed to a new
     * instance of this activity through DeviceInfo.menuItems.
     */
    public final void fetchScreenPosts()
    {
        try
        {
            //initializing the request
            StringRequest screenListRequest= new StringRequest(Request.Method.POST, "https://signage.example/digitalboxapi/signage/signup/getUserPostsAccordingToScreen.php", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    // The raw response is logged before parsing.
                    Log.v(logTag, response);

                    try
                    {
                        //checking if the result is not empty
                        if(!response.equalsIgnoreCase(""))
                        {
                            //parsing the json result
                            JSONObject object= new JSONObject(response);

                            // The list is used only when success is "true", message is "Posts
                            // Available" (both in any letter case) and data is not null; any other
                            // answer shows the no-posts toast.
                            if(!object.isNull("success") && !object.getString("success").equalsIgnoreCase("")
                                    && object.getString("success").equalsIgnoreCase("true") && !object.isNull("message") && !object.getString("message").equalsIgnoreCase("")
                                    && object.getString("message").equalsIgnoreCase("Posts Available") && !object.isNull("data"))
                            {
                                JSONArray mainPostList= object.getJSONArray("data");

                                if(mainPostList.length() > 0)
                                {
                                    // A new list replaces the field instead of clearing the old
                                    // one, which is the same object as DeviceInfo.menuItems.
                                    postList= new ArrayList<>();

                                    //post processing
                                    for (int i = 0; i < mainPostList.length(); i++)
                                    {
                                        // Each post has its own try, so a post missing a key such
                                        // as status or type is logged and skipped while the rest
                                        // are kept.
                                        try
                                        {
                                            JSONObject postObject= mainPostList.getJSONObject(i);

                                            String postStatus= valueOrNotAvailable(postObject.getString("status"));

                                            // valueOrNotAvailable turns an empty status into N/A,
                                            // so only a status reading Active, in any letter case,
                                            // keeps the post; blank and other statuses drop it.
                                            if(postStatus == null || postStatus.equalsIgnoreCase("") || postStatus.equalsIgnoreCase("Active"))
                                            {
                                                MenuItem postItem= new MenuItem();

                                                //Main section processing
                                                postItem.setType(valueOrNotAvailable(postObject.getString("type")));
                                                // The link is stored directly on the public field;
                                                // an empty link becomes N/A.
                                                postItem.link= valueOrNotAvailable(postObject.getString("link"));

                                                valueOrNotAvailable(postObject.getString("status"));

                                                // The duration does not go through
                                                // valueOrNotAvailable, because its N/A would fail
                                                // Long.parseLong in playCurrentPost. An empty value
                                                // becomes "0" instead, which ends an image post's
                                                // timer at once.
                                                String postDuration= postObject.getString("postDuration");

                                                if(postDuration == null || postDuration.equalsIgnoreCase(""))
                                                {
                                                    postDuration= "0";
                                                }

                                                postItem.setDuration(postDuration);

                                                //Sidebar section processing
                                                if(!postObject.isNull("sidebar"))
                                                {
                                                    // Sidebar entries are read only when the key is
                                                    // present and non-null. For a post without them,
                                                    // setSideBarItems is not called, and playCurrentPost
                                                    // checks for a null list.
                                                    JSONArray mainSideBarList= postObject.getJSONArray("sidebar");

                                                    ArrayList<MenuItem> sideBarList= new ArrayList<>();

                                                    for (int j = 0; j < mainSideBarList.length(); j++)
                                                    {
                                                        // Each entry has its own try, so an entry missing a
                                                        // key is logged and left out.
                                                        try
                                                        {
                                                            JSONObject sideBarObject= mainSideBarList.getJSONObject(j);

                                                            // Sidebar and footer entries carry their status
                                                            // under postStatus rather than status, and they use
                                                            // the same Active-only filter as posts.
                                                            String sideBarStatus= valueOrNotAvailable(sideBarObject.getString("postStatus"));

                                                            if(sideBarStatus == null || sideBarStatus.equalsIgnoreCase("") || sideBarStatus.equalsIgnoreCase("Active"))
                                                            {
                                                                MenuItem sideBarItem= new MenuItem();

                                                                // The title and description feed the sidebar HTML;
                                                                // empty values show as N/A.
                                                                sideBarItem.setTitle(valueOrNotAvailable(sideBarObject.getString("title")));
                                                                sideBarItem.setDescription(valueOrNotAvailable(sideBarObject.getString("description")));

                                                                valueOrNotAvailable(sideBarObject.getString("postStatus"));

                                                                sideBarList.add(sideBarItem);
                                                            }
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                            Crashlytics.logException(e);
                                                        }
                                                    }

                                                    postItem.setSideBarItems(sideBarList);
                                                }

                                                //Footer section processing
                                                if(!postObject.isNull("footer"))
                                                {
                                                    // Footer entries follow the same rules, and only
                                                    // their description is kept.
                                                    JSONArray mainFooterList= postObject.getJSONArray("footer");

                                                    ArrayList<MenuItem> footerList= new ArrayList<>();

                                                    for (int j = 0; j < mainFooterList.length(); j++)
                                                    {
                                                        try
                                                        {
                                                            JSONObject footerObject= mainFooterList.getJSONObject(j);

                                                            String footerStatus= valueOrNotAvailable(footerObject.getString("postStatus"));

                                                            if(footerStatus == null || footerStatus.equalsIgnoreCase("") || footerStatus.equalsIgnoreCase("Active"))
                                                            {
                                                                MenuItem footerItem= new MenuItem();

                                                                // playCurrentPost reads the footer text back with
                                                                // getText and joins the entries into the ticker for layouts 2
                                                                // and 4.
                                                                footerItem.setText(valueOrNotAvailable(footerObject.getString("description")));

                                                                valueOrNotAvailable(footerObject.getString("postStatus"));

                                                                footerList.add(footerItem);
                                                            }
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                            Crashlytics.logException(e);
                                                        }
                                                    }

                                                    postItem.setFooterItems(footerList);
                                                }

                                                // Only posts that passed the status filter reach the
                                                // list.
                                                postList.add(postItem);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                        }
                                    }

                                    /*
                                    if any post in the list is a live stream then clear the playlist and enqueue
                                    only the live stream
                                     */
                                    boolean liveUrlExists= false;

                                    // Scans for a live post. Once one is found, the list is
                                    // cleared to hold only that post, which ends the scan at the
                                    // next check, so the first live post in server order wins:
                                    // [image, live A, live B] becomes [live A].
                                    for (int i = 0; i < postList.size(); i++)
                                    {
                                        MenuItem post= postList.get(i);

                                        if(post.type.equalsIgnoreCase("live"))
                                        {
                                            postList.clear();
                                            postList.add(post);
                                            // liveUrl keeps the stream link exactly as the server
                                            // sent it, before the exchange below.
                                            liveUrl= post.link;
                                            liveUrlExists= true;
                                        }
                                    }

                                    if(liveUrlExists)
                                    {
                                        // A live link is first sent through PlayUrlRequest to
                                        // DeviceInfo.urlEncryptUrl, and the playlist is handed
                                        // over only after that answer arrives; on an error only a
                                        // toast appears.
                                        PlayUrlRequest urlRequest= new PlayUrlRequest(PlayMySignageActivity.this, Request.Method.POST, DeviceInfo.urlEncryptUrl, new Response.Listener<String>()
                                        {
                                            @Override
                                            public void onResponse(String response)
                                            {
                                                // the response holds the playable url of the live stream
                                                String playUrl= response.trim();
                                                // The single live item gets the trimmed response as
                                                // its new link before the list is published.
                                                MenuItem item= postList.get(0);
                                                item.link= playUrl;
                                                // Publishing the list in DeviceInfo and starting a
                                                // new instance of this activity is how a reload
                                                // takes effect. finish then closes this instance,
                                                // whose onStop cancels its timers and stops its
                                                // players.
                                                DeviceInfo.menuItems= postList;
                                                Intent playLiveUrlIntent= new Intent(context, PlayMySignageActivity.class);
                                                startActivity(playLiveUrlIntent);
                                                finish();
                                            }
                                        }, new Response.ErrorListener()
                                        {
                                            @Override
                                            public void onErrorResponse(VolleyError error)
                                            {
                                                Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        //making sure that the service call does not fail even if it has to wait for more time for the result
                                        urlRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                        //adding to the background queue so that it can be executed asynchronously
                                        RequestManager.getInstance(context).add(urlRequest);
                                    }
                                    else
                                    {
                                        if(postList != null && postList.size() > 0)
                                        {
                                            // The same handoff is used for a list without a live
                                            // post: publish in DeviceInfo, start a new instance,
                                            // then finish this one.
                                            DeviceInfo.menuItems= postList;
                                            Intent playPostsActivity= new Intent(context, PlayMySignageActivity.class);
                                            startActivity(playPostsActivity);
                                            finish();
                                        }
                                        else
                                        {
                                            // When no posts are active, the shared list is set to
                                            // null and only a toast is shown; no new activity
                                            // starts.
                                            DeviceInfo.menuItems= null;
                                            Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                else
                                {
                                    Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            })
            {
                //attaching body to the request
                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    byte[] postBody= null;

                    try
                    {
                        JSONObject jsonRequest= new JSONObject();
                        // userID is DeviceInfo.userId, refreshed from the userID key in
                        // checkMacStatus or fetchUserInfo.
                        jsonRequest.put("userID", DeviceInfo.userId);
                        // screenID is read from the static DeviceInfo.screenId, not from this
                        // activity's userId field set in checkMacRegistration.
                        jsonRequest.put("screenID", DeviceInfo.screenId);
                        // Both ids are serialized as JSON and encoded with the default charset, as
                        // in checkMacStatus.
                        postBody= jsonRequest.toString().getBytes();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        postBody= super.getBody();
                    }

                    return postBody;
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };

            //making sure that the service call does not fail even if it has to wait for more time for the result
            screenListRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //adding to the background queue so that it can be executed asynchronously
            RequestManager.getInstance(context).add(screenListRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Looks up the device's registration by DeviceInfo.macAddress using form parameters. For a
     * registered device, it passes the returned user id on to fetchUserInfo.
     */
    public final void checkMacRegistration()
    {
        try
        {
            StringRequest macRegistrationUpdate= new StringRequest(Request.Method.POST, DeviceInfo.urlLoginBox, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        // Creating JsonObject from the JSON string received in the response
                        Log.v("checkMacInEsDb", response);
                        // A response that is not valid JSON throws here and is logged.
                        JSONObject json = new JSONObject(response);

                        if(!json.isNull("status") && !json.getString("status").equalsIgnoreCase(""))
                        {
                            if(json.getString("status").equalsIgnoreCase("true"))
                            {
                                // getString returns a nested object as its JSON text, so userInfo
                                // parses whether the server sends it as an object or as an encoded
                                // string.
                                JSONObject userInfoObject= new JSONObject(json.getString("userInfo"));
                                // The user id is trimmed and stored in this instance's field, not
                                // in DeviceInfo; fetchUserInfo reads it for its request body.
                                userId = userInfoObject.getString("userID").trim();
                                fetchUserInfo();
                            }
                            else if(json.getString("status").equalsIgnoreCase("false"))
                            {
                                //do nothing
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                public Map<String, String> getParams()
                {
                    // These params become a form-encoded body, because this request keeps Volley's
                    // default content type.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("service", "DIGITAL_SIGNAGE");
                    params.put("macId", DeviceInfo.macAddress);
                    return params;
                }
            };

            // adding the request to the request queue
            macRegistrationUpdate.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Same single-attempt retry policy as the other requests, then queued.
            RequestManager.getInstance(context).add(macRegistrationUpdate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads the settings for the user id found by checkMacRegistration, stores them in DeviceInfo
     * and then fetches the posts.
     */
    public final void fetchUserInfo()
    {
        try
        {
            //initializing the request
            StringRequest macCheckUpdate= new StringRequest(Request.Method.POST, DeviceInfo.urlCheckMac, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try
                    {
                        Log.v("getUserInfo", response);

                        //parsing the json result
                        JSONObject macObject= new JSONObject(response);

                        // Same settings copy as in checkMacStatus, but with no trial check: a true
                        // macStatus goes straight to fetchScreenPosts, and false does nothing.
                        if(!macObject.isNull("macStatus") && !macObject.getString("macStatus").equalsIgnoreCase(""))
                        {
                            if(macObject.getString("macStatus").equalsIgnoreCase("true"))
                            {
                                DeviceInfo.userId= macObject.getString("userID");
                                DeviceInfo.userName= macObject.getString("userName");
                                DeviceInfo.activatedLayout= macObject.getString("activatedLayout");
                                DeviceInfo.userType= macObject.getString("userType");
                                DeviceInfo.userStatus= macObject.getString("status");
                                DeviceInfo.backgroundColor= macObject.getString("backgroundColor");
                                DeviceInfo.textColor= macObject.getString("textColor");
                                DeviceInfo.logoStatus= macObject.getString("logoStatus");
                                DeviceInfo.logoUrl= macObject.getString("logoUrl");
                                DeviceInfo.sideBarBackgroundColor= macObject.getString("SideBarbackgroundColor");
                                DeviceInfo.sideBarTextColor= macObject.getString("SideBartextColor");
                                DeviceInfo.headingsSize= macObject.getString("headingsSize");
                                DeviceInfo.sideBarTitle= macObject.getString("sideBarTitle");
                                DeviceInfo.descriptionSize= macObject.getString("descriptionSize");
                                DeviceInfo.sideBarActivatedWidget= macObject.getString("sideBarActivatedWidget");
                                DeviceInfo.sideBarAnimationStatus= macObject.getString("sideBarAnimationStatus");
                                DeviceInfo.sideBarAnimationDuration= macObject.getString("sideBarAnimationDuration");
                                fetchScreenPosts();
                            }
                            else if(macObject.getString("macStatus").equalsIgnoreCase("false"))
                            {

                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            })
            {
                //attaching body to the request
                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    byte[] macBody= null;

                    try
                    {
                        //creating the JSON Object to be attached with the request
                        JSONObject jsonRequest= new JSONObject();
                        // userId is the instance field that checkMacRegistration fills just before
                        // this request is queued.
                        jsonRequest.put("userID", userId);
                        macBody= jsonRequest.toString().getBytes();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        macBody= super.getBody();
                    }

                    return macBody;
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };

            //making sure that the service call does not fail even if it has to wait for more time for the result
            macCheckUpdate.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //adding to the background queue so that it can be executed asynchronously
            RequestManager.getInstance(context).add(macCheckUpdate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
