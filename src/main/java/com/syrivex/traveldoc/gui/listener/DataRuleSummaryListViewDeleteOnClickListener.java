/*
 * Deletes a destination country's rule data when a row's delete control is tapped, and animates
 * the row out first. onClick reads the country id through two tag hops: from the tapped view to
 * the row view, then from the row view to its DataRuleSummaryViewHolder. It then fades the row
 * out. animateRemoval records the tops of the other visible rows, removes the item from the
 * adapter and, on the next pre-draw, slides the rows into their new places. mItemIdTopMap carries
 * those tops from before the removal to that pre-draw pass, where it is cleared. The country's
 * database rows and push topic subscription are removed last, from inside the pre-draw callback.
 */
package com.syrivex.traveldoc.gui.listener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.adapters.DataRuleSummaryAdapter;
import com.syrivex.traveldoc.gui.viewholders.DataRuleSummaryViewHolder;
import com.syrivex.traveldoc.util.Logger;

import java.util.HashMap;

public class DataRuleSummaryListViewDeleteOnClickListener implements View.OnClickListener
{
	private ListView mListView;
	/**
	 * Maps an adapter item id to that row's top in pixels as it was before the removal. It is
	 * filled in animateRemoval, then read and cleared in the pre-draw callback.
	 */
	private HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();
	private DataRuleSummaryAdapter mAdapter;
	public static final int INT_COLLAPSE_ANIMATION_DURATION = 200;
	public static final int INT_FADE_OUT_ANIMATION_DURATION = 200;
	/**
	 * Fetched on the first deletion and reused for later ones.
	 */
	private DataBaseHelper dbh;

	/**
	 * Static, so every instance shares it, and it holds the id from the latest click across all of
	 * them.
	 */
	public static int mCountryIdToRemove = 0;

	public DataRuleSummaryListViewDeleteOnClickListener(ListView listView, DataRuleSummaryAdapter adapter)
	{
		mListView = listView;
		mAdapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The tapped view's tag must be the row view, and the row's tag must be its view
			// holder. A null or other tag throws here, before the list is disabled, and the catch
			// below logs it.
			final View viewToAnimate = (View) v.getTag();

			DataRuleSummaryViewHolder viewHolder = (DataRuleSummaryViewHolder) viewToAnimate.getTag();
			mCountryIdToRemove = viewHolder.getDestinationCountryId();
			// The removal below deletes this click's country even if another row is tapped first.
			final int countryIdToRemove = mCountryIdToRemove;

			// The list stays disabled until the first collapse animation ends. A row's delete icon
			// still takes taps meanwhile.
			mListView.setEnabled(false);

			// Fades only the tapped row to transparent over 200 ms. The collapse and the delete
			// begin only when this fade ends.
			ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0f);

			fadeOutAnimation.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Alpha goes back to 1 before removal because the ListView can reuse this view
					// for another item, which would otherwise show up invisible.
					viewToAnimate.setAlpha(1f);
					animateRemoval(mListView, viewToAnimate, countryIdToRemove);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}
			});

			fadeOutAnimation.setDuration(INT_FADE_OUT_ANIMATION_DURATION);
			fadeOutAnimation.start();
		}
		catch (Exception ex)
		{
			Logger.logError(v.getContext(), "Error deleting country data.", ex);
		}
	}

	/**
	 * Matching a row before and after the removal relies on getItemId returning the same id for an
	 * item after it shifts to a new position.
	 */
	private void animateRemoval(final ListView listView, View viewToRemove, final int countryIdToRemove)
	{
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		for (int i = 0; i < listView.getChildCount(); ++i)
		{
			View child = listView.getChildAt(i);
			if (child != viewToRemove)
			{
				int position = firstVisiblePosition + i;
				long itemId = mAdapter.getItemId(position);
				mItemIdTopMap.put(itemId, child.getTop());
			}
		}
		// The position is taken before remove, while the view still maps to its item.
		int position = listView.getPositionForView(viewToRemove);
		mAdapter.remove(mAdapter.getItem(position));

		final ViewTreeObserver observer = listView.getViewTreeObserver();

		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			public boolean onPreDraw()
			{
				// Removed at once, so offsets are computed and animated for the first frame after
				// the removal only.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				for (int i = 0; i < listView.getChildCount(); ++i)
				{
					final View child = listView.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = mAdapter.getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int top = child.getTop();
					int delta = 0;

					// Example: a row recorded at top 300 that now lays out at 200 gets delta 100,
					// so it starts where it was and slides up 100 px. A row with no recorded top
					// is one newly scrolled into view.
					if (startTop != null)
					{
						if (startTop != top)
						{
							delta = startTop - top;
						}
					}
					else
					{
						// A new row starts one row height plus the divider away from its spot:
						// below it, or above it when it is the first child.
						int childHeight = child.getHeight() + listView.getDividerHeight();
						delta = childHeight;
						if (i <= 0)
						{
							delta = -delta;
						}
					}

					// The y property is top plus translationY. With the translation set to delta
					// and y animated to top, the translation runs from delta back to 0.
					child.setTranslationY(delta);

					// Animate back to final position
					ObjectAnimator animator = ObjectAnimator.ofFloat(child, "y", top);

					if (firstAnimation) // Only need to attach it once.
					{
						animator.addListener(new Animator.AnimatorListener()
						{
							@Override
							public void onAnimationStart(Animator animation)
							{

							}

							@Override
							public void onAnimationRepeat(Animator animation)
							{

							}

							@Override
							public void onAnimationEnd(Animator animation)
							{
								// Fires when the first started row finishes; every row uses the
								// same 200 ms duration.
								listView.setEnabled(true);
							}

							@Override
							public void onAnimationCancel(Animator animation)
							{

							}
						});

						firstAnimation = false;
					}

					animator.setDuration(INT_COLLAPSE_ANIMATION_DURATION);
					animator.start();
				}

				// With no row left there is no animator to re-enable the list.
				if (firstAnimation)
				{
					listView.setEnabled(true);
				}

				// Cleared so that ids from this removal cannot match rows in a later one.
				mItemIdTopMap.clear();
				// Runs on the UI thread inside this pre-draw, after every slide animation has been
				// started.
				deleteCountryRuleData(countryIdToRemove);

				// Returning true lets the current frame draw with the new translations.
				return true;
			}
		});
	}

	/**
	 * Unsubscribes from the topic named rules- plus the id, so 42 gives rules-42. A failure there
	 * is logged and the database deletes still run. Exceptions from the database calls are not
	 * caught in this method.
	 */
	private void deleteCountryRuleData(int destinationCountryID)
	{
		try
		{
			FirebaseMessaging.getInstance().unsubscribeFromTopic(String.format("rules-%s", String.valueOf(destinationCountryID)));
		}
		catch (Exception ex)
		{
			Logger.logError(mListView.getContext(), "An error occurred on DataRuleSummaryListViewDeleteOnClickListener.deleteCountryRuleData when unsubscribing from topic", ex);
		}

		if (dbh == null) dbh = DataBaseHelper.getInstance(mListView.getContext());
		// Constraints, extended country data and visa requirements are deleted before the summary
		// row itself.
		dbh.constraintDeleteByDestinationCountryId(destinationCountryID);
		dbh.extendedCountryDataDeleteByDestinationCountryId(destinationCountryID);
		dbh.visaRequirementDeleteByDestinationCountryId(destinationCountryID);
		dbh.dataRuleSummaryDelete(destinationCountryID);
	}
}
