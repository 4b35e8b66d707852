/*
 * Keeps two lists for drag-to-reorder: dataList is the committed order and tempList the working
 * order changed while dragging. A caller copies dataList into tempList with resetToData,
 * rearranges it with moveItem, then writes it back with commitTemp. The public position and flag
 * fields hold drag state for callers and are never read inside this class. Subclasses supply
 * getView and the other BaseAdapter methods.
 */
package com.zalsaro.adapter;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DragListAdapter extends BaseAdapter {

	public List<JsonObject> tempList = new ArrayList<>();
	public List<JsonObject> dataList = new ArrayList<>();
	public int hoverPosition = -1;
	public boolean changed = false;
	public int lastPosition = -1;
	public boolean dragging = false;
	public boolean enabled = true;
	public int dropPosition = -1;
	public int dragPosition;

	public DragListAdapter(List<JsonObject> data) {
		// The list is kept by reference, so commitTemp rewrites the caller's own list in place.
		this.dataList = data;
	}
	public void moveItem(int startPos, int endPos) {
        JsonObject object = getTempItem(startPos);
        // The +1 offsets are needed because the insert happens before the remove and shifts
        // indexes. Moving 0 to 2 in [A,B,C,D] adds A at 3, giving [A,B,C,A,D], then removes index
        // 0, giving [B,C,A,D]. Moving 3 to 1 adds D at 1 and removes index 4, giving [A,D,B,C].
        // Equal positions leave the order unchanged but still set changed, and endPos must be
        // below the list size.
        if (startPos < endPos) {
			tempList.add(endPos + 1, object);
			tempList.remove(startPos);
        } else {
			tempList.add(endPos, object);
			tempList.remove(startPos + 1);
        }
		changed = true;
    }

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
    }

	public Animation createMoveAnimation(int startX, int startY) {
		int animationX1 = startX - 0;
		int animationY1 = startY - 0;

		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, animationX1,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, animationY1
		);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(100);
		// This call replaces the interpolator set above, so the move accelerates over its 100 ms.
		// setFillAfter leaves the view at the final offset.
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		return translateAnimation;
    }
	public List<JsonObject> getDataList() {
		return dataList;
	}
	public void setHoverPosition(int position) {
		this.hoverPosition = position;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public JsonObject getTempItem(int id) {
		return tempList.get(id);
	}


	public void resetToData() {
		tempList.clear();
		Iterator<JsonObject> iterator = dataList.iterator();
		while(iterator.hasNext()) {
			tempList.add(iterator.next());
		}
	}

	public void commitTemp() {
		dataList.clear();
		Iterator<JsonObject> iterator = tempList.iterator();
		while(iterator.hasNext()) {
			dataList.add(iterator.next());
		}
	}

	public void setDropPosition(int position) {
		this.dropPosition = position;
	}

	public void setDragPosition(int dragPosition) {
		this.dragPosition = dragPosition;
	}
}
