/*
 * Shows the user's activity feed as a list. refresh2 can first record a new last-viewed time; it
 * then reads feed entries from the database, sorts them and rebuilds the adapter. For each entry
 * it looks up the event object by its xid and adds a row for it, plus date-separator and
 * last-viewed marker rows. Tapping a row opens the matching review or setup screen, mostly through
 * the attached InspireFragment with request code 34. When the list cannot scroll, an upward drag
 * calls the fragment's onSwipeUp; once registerScrollListener is called, coming to rest at the
 * list end can do the same.
 */
package com.pridarix.up.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.R;
import com.pridarix.up.achievement.AchievementReviewActivity;
import com.pridarix.up.datamodel.Achievement;
import com.pridarix.up.datamodel.ActivityLogFeedItem;
import com.pridarix.up.datamodel.BodyEvent;
import com.pridarix.up.datamodel.Food;
import com.pridarix.up.datamodel.Mood;
import com.pridarix.up.datamodel.Pledge;
import com.pridarix.up.datamodel.SleepRecovery;
import com.pridarix.up.datamodel.SleepSession;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.datamodel.UserEvent;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.datamodel.Workout;
import com.pridarix.up.eat.FoodReviewActivity;
import com.pridarix.up.move.MoveReviewActivity;
import com.pridarix.up.move.WorkoutReviewActivity;
import com.pridarix.up.move.WorkoutSetupActivity;
import com.pridarix.up.pledge.PledgeReviewActivity;
import com.pridarix.up.profile.ProfileFragmentActivity;
import com.pridarix.up.sleep.SleepActivity;
import com.pridarix.up.sleep.SleepReviewActivity;
import com.pridarix.up.social.InspireFragment;
import com.pridarix.up.utils.Common;
import com.pridarix.up.utils.Utils;
import com.pridarix.up.utils.WidgetUtil;
import com.pridarix.up.weight.WeightEventReviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityLogView extends LinearLayout {
	private static final String LOG_TAG = "main.ActivityLogView";
	private Context context;
	private ListView listView;
	private ActivityLogAdapter adapter;
	/**
	 * Day offset passed, minus one, to UserEventsSync.getDatefordaysback each time the adapter is
	 * reset; init2 sets it to 0 and nothing here changes it.
	 */
	private int daysBack = 0;
	private ArrayList<List<UserEvent>> eventGroups = new ArrayList<List<UserEvent>>();
	/**
	 * Target for swipe-up and for most row clicks; it is null unless the three-argument
	 * constructor was used.
	 */
	private InspireFragment inspireFragment;
	/**
	 * Copied from HomeFragmentActivity in refresh2; the last-viewed marker row is added only while
	 * it is above zero.
	 */
	private int badgeCount;
	/**
	 * Previous view time in seconds, set only by updateLastViewed; it is compared with feed
	 * timestamps, which are also in seconds.
	 */
	private Long lastViewedTime;

	/* for Inspire Fragment */
	private float touchStartY;
	
	/**
	 * Scaled touch slop in pixels, read once in init2; it sets the swipe-up threshold.
	 */
	private int touchSlop;

	public ActivityLogView(Context context) {
		super(context);
		this.context = context;
		init2();
	}

	public ActivityLogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init2();
	}

	/**
	 * Chains to the one-argument constructor, so init2 runs while inspireFragment is still null;
	 * the listeners check the field when an event arrives, which is why they see the value
	 * assigned here.
	 */
	public ActivityLogView(Context context, InspireFragment inspireFragment) {
		this(context);
		this.inspireFragment = inspireFragment;		
	}

	/**
	 * Builds the view once per constructor: it inflates the layout into this view, wires the
	 * adapter and click listener, seeds the list with the first row, and installs the swipe
	 * detector.
	 */
	private void init2() {
		JBLog.debug(LOG_TAG, "init()");
		View layout = WidgetUtil.inflate(getContext(), R.layout.O, this);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		listView = (ListView) layout.findViewById(R.id.aE);
		// A null divider removes the separator lines the ListView would otherwise draw between
		// rows.
		listView.setDivider(null);

		adapter = new ActivityLogAdapter(getContext());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new ListViewClickListener());
		
		daysBack = 0;
		eventGroups.clear();
		resetAdapter();
		
		//for the Inspire detector
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
		JBLog.debug(LOG_TAG, "touch Slop =%d", touchSlop);
		
		// The listener acts only when the content fits on screen, so an ordinary scroll never
		// triggers onSwipeUp. It always returns false, so the ListView still gets every event for
		// scrolling and item clicks.
		listView.setOnTouchListener(new OnTouchListener() {
						
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isScrollable()) {				
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Records the start of a gesture; each MOVE measures from here, so the
						// value must be set on DOWN before a MOVE can be judged.
						touchStartY = event.getY();					
						break;
					case MotionEvent.ACTION_MOVE:						
						float yDelta = event.getY() - touchStartY;
						// Example: touchSlop 8 gives a limit of 40; absDelta is half the drag, so
						// the finger must move up more than 80 pixels. A negative yDelta means the
						// finger moved up.
						float absDelta = Math.abs(yDelta/2);
						if (yDelta < 0 && absDelta > touchSlop*5 && inspireFragment != null) {
							// This can run on several MOVE events in one gesture, because nothing
							// resets touchStartY after it fires.
							inspireFragment.onSwipeUp();
						} 						
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Clears the adapter and adds the first list item.
	 */
	private void resetAdapter() {
		// After this, the adapter holds only the single type 21 row; addItems appends everything
		// else after it.
		adapter.clearItems();
		UserEventsSync.getDatefordaysback(daysBack-1);
		adapter.addItem(new ActivityLogListItem(21, null, null));				
	}
	
	/**
	 * Rebuilds the feed and scrolls to the top. Pass true to move the last-viewed point to now;
	 * the marker row then shows where the earlier view ended. With false, the lastViewedTime from
	 * the last true call is reused.
	 */
	public void refresh2(boolean updateLastView) {
		JBLog.debug(LOG_TAG, "refresh(): updateLastView =" + updateLastView);
		if (inspireFragment != null){
			// The cast assumes the fragment is hosted by a HomeFragmentActivity; any other host
			// throws ClassCastException here.
			HomeFragmentActivity hfActvity = (HomeFragmentActivity) inspireFragment.getActivity();
			badgeCount = hfActvity.getBadgeCount();			
		}	
		if (updateLastView) {
			// This must run before loadFeedItems, because addItems compares each timestamp against
			// the lastViewedTime it sets.
			updateLastViewed();
		}			
		loadFeedItems();		
		if (listView != null) {
			// Jumps back to the first row so a refresh always starts at the top of the list.
			listView.setSelection(0);
		}
	}
	
	/**
	 * Read activity log feed from the database and add them into the list.
	 */
	private void loadFeedItems() {
		ActivityLogFeedItem[] feedItems = ActivityLogFeedItem.fetchDatabaseEntries();
		// On a null or empty result the method returns early, and the rows from the previous load
		// stay visible.
		if (feedItems != null && feedItems.length > 0) {
			eventGroups.clear();
			resetAdapter();			
			// Sorts by the feed items' natural ordering; addItems then reads the array from its
			// last element back.
			Arrays.sort(feedItems);
			addItems(feedItems);
			// Tells the ListView to redraw once, after every row has been added.
			adapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * Adds the feed items newest first. A last-viewed marker goes before the first
	 * item older than the last view, and an "earlier" separator before the first
	 * item older than today.
	 */
	private void addItems(ActivityLogFeedItem[] feedItems) {		
		// A fixed type 22 row goes directly after the type 21 row added by resetAdapter, before
		// any event rows.
		ActivityLogListItem activityLogListItem = 
			new ActivityLogListItem(22, null, null);
		adapter.addItem(activityLogListItem);
		
		// Start of today in seconds. Any item with a smaller timestamp belongs to an earlier day.
		long currentTime = Utils.getDayStartMillis(0) / 1000;
		// Both flags limit each kind of marker row to one per load: the first item that meets the
		// test gets it, and all later items skip it.
		boolean tomarrowSeparatorAdded = false;
		boolean earlierSeparatorAdded = false;		
		
		// Walks backward, so each marker lands just before the first qualifying item in this
		// order.
		for (int i=feedItems.length-1; i >= 0; i--) {
			ActivityLogFeedItem feedItem = feedItems[i];
			JBLog.debug(LOG_TAG, "activity log type = %s, timeStamp = %d lastViewedTime = %d",
					feedItem.type, feedItem.timestamp, lastViewedTime);
			// Each item has its own try, so a lookup or cast that throws skips only that item, and
			// the loop goes on with the next one.
			try {
				switch (Common.getActivityType(feedItem.type)) {
				case 1: {
					Workout workout = Workout.getEvent(feedItem.event_xid);
					if (workout != null) {
						JBLog.debug(LOG_TAG, "workout date = %s", workout.date);
						// Example: lastViewedTime 1000, badgeCount 2, timestamps 1500, 1200, 900
						// in loop order; the marker goes in before the 900 row. If lastViewedTime
						// is 0 or badgeCount is 0, no marker is added.
						if (!tomarrowSeparatorAdded 
								&& lastViewedTime != 0	
								&& lastViewedTime > feedItem.timestamp							
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Workout");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp
								&& !earlierSeparatorAdded) {
							adapter.addItem(new ActivityLogListItem(
									23,
									null, feedItem.timestamp));
							earlierSeparatorAdded = true;
						}
						// A workout with no sub_type, or sub_type 0, gets an extra type 27 row
						// just before its type 1 row. Clicking that extra row opens
						// WorkoutSetupActivity.
						if (workout.sub_type == null || workout.sub_type == 0){
							ActivityLogListItem activityLogListItem2 = 
								new ActivityLogListItem(27, workout, feedItem.timestamp);				
							adapter.addItem(activityLogListItem2);
						}					
                        ActivityLogListItem activityLogListItem2 = 
							new ActivityLogListItem(1, workout, feedItem.timestamp);				
                        adapter.addItem(activityLogListItem2);
					}
				}
					break;

				case 2: {
					Food food = Food.getEvent(feedItem.event_xid);
					if (food != null) {
						JBLog.debug(LOG_TAG, "meal date = %s", food.date);
						if (!tomarrowSeparatorAdded
								&& lastViewedTime != 0
								&& lastViewedTime > feedItem.timestamp						
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Meal");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp
								&& !earlierSeparatorAdded) {
							adapter.addItem(new ActivityLogListItem(
									23,
									null, feedItem.timestamp));
							earlierSeparatorAdded = true;
						}

						activityLogListItem = new ActivityLogListItem(
								2, food, feedItem.timestamp);
						adapter.addItem(activityLogListItem);
					}
				}
					break;

				case 3: {
					SleepSession sleepSession = SleepSession.getEvent(feedItem.event_xid);
					if (sleepSession != null) {
						JBLog.debug(LOG_TAG, "sleep date = %s", sleepSession.date);
						if (!tomarrowSeparatorAdded 
								&& lastViewedTime != 0
								&& lastViewedTime > feedItem.timestamp
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Sleep");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp
								&& !earlierSeparatorAdded) {
							adapter.addItem(new ActivityLogListItem(
									23,
									null, feedItem.timestamp));
							earlierSeparatorAdded = true;
						}

						activityLogListItem = new ActivityLogListItem(
								3, sleepSession, feedItem.timestamp);
						adapter.addItem(activityLogListItem);
					}
				}
					break;

				case 4: {
					// Type 4 also loads a Workout, but it gets only a type 4 row, with no extra
					// type 27 row; clicks on it go to MoveReviewActivity.
					Workout workout = Workout.getEvent(feedItem.event_xid);
					if (workout != null) {
						JBLog.debug(LOG_TAG, "move date = %s", workout.date);
						if (!tomarrowSeparatorAdded 
								&& lastViewedTime != 0
								&& lastViewedTime > feedItem.timestamp
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Move");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp
								&& !earlierSeparatorAdded) {
							adapter.addItem(new ActivityLogListItem(
									23,
									null, feedItem.timestamp));
							earlierSeparatorAdded = true;
						}

						activityLogListItem = new ActivityLogListItem(
								4, workout, feedItem.timestamp);
						adapter.addItem(activityLogListItem);
					}
				}
					break;

				case 8: {
					Mood mood = Mood.getEvent(feedItem.event_xid);
					if (mood != null) {
						JBLog.debug(LOG_TAG, "mood date = %s", mood.date);
						if (!tomarrowSeparatorAdded 
								&& lastViewedTime != 0
								&& lastViewedTime > feedItem.timestamp
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Mood");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp && !earlierSeparatorAdded) {							
							adapter.addItem(new ActivityLogListItem(23, null, feedItem.timestamp));
							earlierSeparatorAdded = true;													
						}
							
						activityLogListItem = new ActivityLogListItem(8, mood, feedItem.timestamp);
						adapter.addItem(activityLogListItem);
					}
					break;
				}

				// Type 9 has no event lookup, so its row carries no data object; clicking it only
				// logs.
				case 9: {
					JBLog.debug(LOG_TAG,"USER JOINED nugget");
					if (!tomarrowSeparatorAdded 
							&& lastViewedTime != 0
							&& lastViewedTime > feedItem.timestamp
							&& badgeCount > 0) {
						JBLog.debug(LOG_TAG,"Put Last Viewed Item After Move");
						activityLogListItem = new ActivityLogListItem(
								25, null, null,
								lastViewedTime);
						adapter.addItem(activityLogListItem);
						tomarrowSeparatorAdded = true;
					}
					if (currentTime > feedItem.timestamp && !earlierSeparatorAdded) {							
						adapter.addItem(new ActivityLogListItem(23, null, feedItem.timestamp));
						earlierSeparatorAdded = true;													
					}

					activityLogListItem = new ActivityLogListItem(
							9, null, feedItem.timestamp);
					adapter.addItem(activityLogListItem);
				}
					break;

				case 13: {
					Achievement achievement = Achievement.getEvent(feedItem.event_xid);
					if (achievement != null) {
						JBLog.debug(LOG_TAG, "achievement date = %s", achievement.date);
						if (!tomarrowSeparatorAdded 
								&& lastViewedTime != 0
								&& lastViewedTime > feedItem.timestamp
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Achievement");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp && !earlierSeparatorAdded) {							
							adapter.addItem(new ActivityLogListItem(23, null, feedItem.timestamp));
							earlierSeparatorAdded = true;													
						}
			
						activityLogListItem = new ActivityLogListItem(
								13, achievement, feedItem.timestamp);
						adapter.addItem(activityLogListItem);
					}
				}					
					break;
					
				case 14: {
					// Pledges are looked up with getPledge, not getEvent, yet the result goes
					// through the same marker rules.
					Pledge pledge = Pledge.getPledge(feedItem.event_xid);
					if (pledge != null) {
						JBLog.debug(LOG_TAG, "Pledge date = %s", pledge.date);
						if (!tomarrowSeparatorAdded 
								&& lastViewedTime != 0
								&& lastViewedTime > feedItem.timestamp
								&& badgeCount > 0) {
							JBLog.debug(LOG_TAG,"Put Last Viewed Item After Move");
							activityLogListItem = new ActivityLogListItem(
									25, null, null,
									lastViewedTime);
							adapter.addItem(activityLogListItem);
							tomarrowSeparatorAdded = true;
						}
						if (currentTime > feedItem.timestamp && !earlierSeparatorAdded) {							
							adapter.addItem(new ActivityLogListItem(23, null, feedItem.timestamp));
							earlierSeparatorAdded = true;													
						}
			
						activityLogListItem = new ActivityLogListItem(
								14, pledge, feedItem.timestamp);
						adapter.addItem(activityLogListItem);
					}
				}					
					break;
				
				case 10: {
					JBLog.debug(LOG_TAG,"USER JOINED nugget");
					BodyEvent bodyEvent = BodyEvent.getEvent(feedItem.event_xid);
					if (bodyEvent != null) {                                   
					if (!tomarrowSeparatorAdded 
							&& lastViewedTime != 0
							&& lastViewedTime > feedItem.timestamp
							&& badgeCount > 0) {
						JBLog.debug(LOG_TAG,"Put Last Viewed Item After Move");
						activityLogListItem = new ActivityLogListItem(
								25, null, null,
								lastViewedTime);
						adapter.addItem(activityLogListItem);
						tomarrowSeparatorAdded = true;
					}
					if (currentTime > feedItem.timestamp && !earlierSeparatorAdded) {							
						adapter.addItem(new ActivityLogListItem(23, null, feedItem.timestamp));
						earlierSeparatorAdded = true;													
					}
		
					activityLogListItem = new ActivityLogListItem(
							10, bodyEvent, feedItem.timestamp);
					adapter.addItem(activityLogListItem);
					}
				}
					break;
					
				case 26: {
					// Sleep-recovery rows are added only while the active network reports
					// connected. With no network or while offline, the entry is dropped without
					// any marker check.
					ConnectivityManager connManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();     
                    if (networkInfo != null) {                       	
                        if (networkInfo.isConnected()) {
		        			SleepRecovery sleepRecovery = SleepRecovery.getEvent(feedItem.event_xid);
		    				if (sleepRecovery != null) {
		    					JBLog.debug(LOG_TAG, "sleepRecovery data = %s", sleepRecovery.start_time);
		    					if (!tomarrowSeparatorAdded 
		    							&& lastViewedTime != 0
		    							&& lastViewedTime > feedItem.timestamp
		    							&& badgeCount > 0) {
		    						JBLog.debug(LOG_TAG,"Put Last Viewed Item After SleepRecovery");
		    						activityLogListItem = new ActivityLogListItem(
		    								25, null, null,
		    								lastViewedTime);
		    						adapter.addItem(activityLogListItem);
		    						tomarrowSeparatorAdded = true;
		    					}
		    					if (currentTime > feedItem.timestamp && !earlierSeparatorAdded) {							
		    						adapter.addItem(new ActivityLogListItem(23, null, feedItem.timestamp));
		    						earlierSeparatorAdded = true;													
		    					}
		    		
		    					activityLogListItem = new ActivityLogListItem(
		    							26, sleepRecovery, feedItem.timestamp);
		    					adapter.addItem(activityLogListItem);
		    				}
                        }
                    }					
				}					
					break;
				default:
					JBLog.debug(LOG_TAG, "Unknown Type = %s", feedItem.type);
					break;
				}
			} catch(Exception e)
			{
				JBLog.error(LOG_TAG, "Exception =" + e.getMessage());
			}
		}		
				
		// A type 24 row always ends the list, even if every item was skipped. Clicking it opens
		// the current user's profile.
		activityLogListItem = new ActivityLogListItem(
				24, null,
				null);
		adapter.addItem(activityLogListItem);
	}	
	
	private void updateLastViewed() {							
		// Reads the stored value before overwriting it, so lastViewedTime holds the previous view
		// and not this one.
		long numSecond = Utils.getLastViewedTime();	
		// The stored value is in milliseconds; dividing by 1000 gives seconds to match feed
		// timestamps. For example, 5,000 ms becomes 5 s.
		lastViewedTime = numSecond/ 1000;
		// Stores the current time in milliseconds; the next refresh2(true) call divides it down to
		// seconds.
		Utils.setLastViewedTime(System.currentTimeMillis());
	}
	
	/**
	 * The end-of-list swipe works only between this call and unregisterScrollListener; the
	 * ListView has no scroll listener until this is called.
	 */
	public void registerScrollListener()  {
		if (listView != null) {
			listView.setOnScrollListener(scrollListener);
		}		
	}
	
	public void unregisterScrollListener()  {
		if (listView != null) {
			listView.setOnScrollListener(null);
		}		
	}
	
	/**
	 * Shared by register and unregister, so the same instance and its end-of-list state stay in
	 * place across re-registration.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		int lastVisible;
		int totalItems;
		boolean scrolledToEnd;	
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			JBLog.debug(LOG_TAG, "scroll State = " + scrollState);
			switch(scrollState) {
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
				
			case SCROLL_STATE_IDLE:		
				// Coming to rest at the end a second time opens the Inspire fragment
				if (this.scrolledToEnd && inspireFragment != null
						&& (totalItems == lastVisible+1) && isScrollable()) {
					inspireFragment.onSwipeUp();	
				} else if (totalItems == lastVisible + 1) {
					// The first rest at the end only arms the flag; any other idle position clears
					// it.
					this.scrolledToEnd = true;
				} else {
					this.scrolledToEnd = false;
				}
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			this.totalItems = totalItemCount;
			this.lastVisible  = view.getLastVisiblePosition();
			// Every scroll callback clears the flag, so the flag stays set only while no scroll
			// callback arrives between two idle states.
			this.scrolledToEnd = false;			
		}
	};
	
	/**
	 * Casts each row's data to the type its view type implies, which matches the object addItems
	 * attached for that type. Taps on rows with no case here just log.
	 */
	public class ListViewClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			JBLog.debug(LOG_TAG, "clicked position = " + position);
			if (adapter != null) {
				// The clicked position is used directly as the adapter index, so the two must line
				// up; this holds as long as the ListView has no header views.
				ActivityLogListItem listItem = (ActivityLogListItem)adapter.getItem(position);
				if (listItem != null) {
					switch(listItem.getViewType())
					{
					case 1:
					{
						Workout workout = (Workout)listItem.getData();
						if (workout != null && workout.xid != null)
						{
							// Review screens started through the fragment send their results to
							// its onActivityResult with request code 34.
							WorkoutReviewActivity.start(inspireFragment, workout.xid, 34);
						}
					}
						break;
					case 2:
						Food food = (Food)listItem.getData();
						if (food != null && food.xid != null)
						{
							FoodReviewActivity.start(inspireFragment, food.xid, 34);
						}
						break;
					case 4:
					{
						Workout workout = (Workout)listItem.getData();
						if (workout != null && workout.xid != null)
						{
							MoveReviewActivity.start(inspireFragment, workout.xid, 34);
						}
					}
						break;
					case 3:
					{
						SleepSession sleepSession = (SleepSession)listItem.getData();
						if (sleepSession != null && sleepSession.xid != null)
						{
							SleepReviewActivity.start(inspireFragment, sleepSession.xid, 34);
						}
					}
						break;
					case 26:
						// Unlike most cases, this one does not check xid; the recovery object goes
						// to SleepActivity through the application's object store, not through
						// intent extras.
						SleepRecovery sleepRecovery = (SleepRecovery)listItem.getData();
						if (sleepRecovery != null) {
							Intent intent = new Intent(getContext(), SleepActivity.class);
							ArmstrongApplication.getInstance().putObject(SleepActivity.KEY_SLEEP_RECOVERY, sleepRecovery);
							intent.putExtra(SleepActivity.EXTRA_SLEEP_RECOVERY, true );
							JBLog.debug(LOG_TAG, "sleep recovery: end_time = " + sleepRecovery.end_time);
							// end_time is in seconds. A value before the start of today gives
							// days_back 1 (yesterday); a value from today gives 0.
							long days_back = sleepRecovery.end_time < Utils.getDayStartMillis(0)/1000 ? 1 : 0; 
						    intent.putExtra("extra_param_days_back", (int)days_back);
				            inspireFragment.startActivityForResult(intent, 34);
						}
						break;
					case 8:
					{
						Mood mood = (Mood)listItem.getData();
						if (mood != null && mood.xid != null)
						{
							MoodReviewActivity.start(inspireFragment, mood.xid, 34);
						}
					}
						break;
					case 9:
						JBLog.debug(LOG_TAG, "ACTIVITY_TYPE_USER_JOINED");
						break;
					case 13:
					{
						Achievement achievement = (Achievement)listItem.getData();
						if (achievement != null && achievement.xid != null)
						{
							// Achievement, pledge and weight screens start from the view's
							// context, so no result comes back to the fragment.
							AchievementReviewActivity.start(getContext(), achievement.xid, achievement.sub_type);
						}
					}
						break;
					case 14:
					{
						Pledge pledge = (Pledge)listItem.getData();
						if (pledge != null)
						{
							PledgeReviewActivity.start(getContext(), pledge.xid, pledge.category);
						}
					}
						break;
				
					case 10:
					{
						BodyEvent bodyEvent = (BodyEvent) listItem.getData();
						if (bodyEvent  != null)
						{
							WeightEventReviewActivity.start(getContext(), bodyEvent.xid);	
						}
					}
						break;
										
					case 24:	
					{
						User user = User.getCurrent();
						// Opens the profile of whoever User.getCurrent returns, not anyone linked
						// to the row.
						ProfileFragmentActivity.start(getContext(), user.xid, user.name);
					}
						break;											
						
					case 27:
					{
						Workout workout = (Workout)listItem.getData();
						if (workout != null && workout.xid != null) {
							// The intent is built from the activity's class name as an action
							// string, and the workout travels through the application object store
							// under the key "workout".
							Intent intent = new Intent(WorkoutSetupActivity.class.getName());
							ArmstrongApplication.getInstance().putObject("workout", workout);
							inspireFragment.startActivityForResult(intent, 34);
						}
					}
						break;
					
					default:
						JBLog.debug(LOG_TAG, "not supported event clicked");
					}
				}
			}
		}	
	}
	
	/**
	 * True when the list can move either up or down, meaning its content is taller than the view;
	 * both swipe paths depend on this test.
	 */
	private boolean isScrollable() {
		return listView.canScrollVertically(1) || listView.canScrollVertically(-1);
	}
};
