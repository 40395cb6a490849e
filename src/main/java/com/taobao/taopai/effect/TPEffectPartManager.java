/*
 * Keeps one shared set of effect segments on a timeline, where each segment is a start point
 * carrying startEffect and an end point carrying endEffect. addEffect gathers points into a
 * pending pair, and once two are held calculateValidPart merges them into validPoints, which is
 * kept ordered by pointX and in which neighbouring segments can share or split boundary points.
 * historyPoints keeps unmodified clones of the points passed in, so removeLastEffect can drop the
 * last pair and rebuild validPoints by replaying the rest. getIndexByX binary-searches validPoints
 * for a position, and clearAll resets everything, including time effect media files.
 */
package com.taobao.taopai.effect;

import android.text.TextUtils;

import com.taobao.taopai.utils.TPLogUtils;

import java.io.File;
import java.util.ArrayList;

public class TPEffectPartManager {

	/**
	 * volatile so the double-checked locking in getInstance sees a fully assigned reference.
	 */
	private static volatile TPEffectPartManager instance = null;

	/**
	 * Holds clones, so the edits calculateValidPart makes to the stored points do not change what
	 * removeLastEffect replays.
	 */
	private ArrayList<TPEffectPoint> historyPoints = null;// 全部点集合
	private ArrayList<TPEffectPoint> validPoints = null;// 处理后点集合
	/**
	 * The original objects, not clones, so calculateValidPart's edits to them reach the points it
	 * stores in validPoints.
	 */
	private ArrayList<TPEffectPoint> pairPoints = null;// 配对点集合
	public TPTimeEffects timeEffects = null;// 时间特效集合

	public static TPEffectPartManager getInstance() {
		if (instance == null) {
			synchronized (TPEffectPartManager.class) {
				if (instance == null) {
					instance = new TPEffectPartManager();
					instance.historyPoints = new ArrayList<TPEffectPoint>();
					instance.validPoints = new ArrayList<TPEffectPoint>();
					instance.pairPoints = new ArrayList<TPEffectPoint>();
					instance.timeEffects = new TPTimeEffects();
				}
			}
		}
		return instance;
	}

	// 添加特效并更新列表数据
	public boolean addEffect(TPEffectPoint part, boolean isStart) {
		// A null part returns true, like an accepted or still-pending point; false only comes from
		// calculateValidPart rejecting a pair.
		if (historyPoints == null || part == null) {
			return true;
		}

		if (isStart) {
			// A new start while one lone start is pending discards that unpaired start, whose
			// clone is the last history entry.
			if (pairPoints.size() == 1) {
				historyPoints.remove(historyPoints.size() - 1);
			}
			pairPoints.clear();
		}
		pairPoints.add(part);
		// The clone keeps the values as passed in, before calculateValidPart can swap or rewrite
		// them.
		historyPoints.add(part.clone());

		return calculateValidPart();
	}

	public void removeLastEffect() {

		// Needs at least two history entries; drops the last two and rebuilds all three lists by
		// replaying the rest, treating even positions as starts and odd ones as ends.
		if (historyPoints != null && historyPoints.size() >= 2) {

			ArrayList<TPEffectPoint> tempPoints = (ArrayList<TPEffectPoint>) historyPoints.clone();
			int size = historyPoints.size();

			TPEffectPoint endPart = historyPoints.get(size - 1);
			TPEffectPoint startPart = historyPoints.get(size - 2);

			// remove(Object) matches with equals, which TPEffectPoint does not override, so these
			// exact instances are removed.
			tempPoints.remove(endPart);
			tempPoints.remove(startPart);

			TPLogUtils.info("TPEffectPartManager", "removeLastEffect : " + endPart.pointX + ":" + startPart.pointX);

			validPoints.clear();
			historyPoints.clear();
			pairPoints.clear();

			for (int i = 0; i < tempPoints.size(); i++) {
				TPEffectPoint temp = tempPoints.get(i);
				addEffect(temp, i % 2 == 0);

			}
		}
	}

	/**
	 * 根据新的点数据，计算出最新处理过的点集合
	 * 
	 * @return 添加的特效是否有效
	 */

	private boolean calculateValidPart() {

		if (pairPoints.size() != 2) {
			// 新的点加入尚未配对，不做处理
			return true;
		}

		if (pairPoints.get(0).pointX == pairPoints.get(1).pointX) {
			// 点相同，由于用户频繁点击产生
			pairPoints.clear();
			return true;
		}

		TPEffectPoint tempStartPoint = null;
		TPEffectPoint tempEndPoint = null;

		// Pair drawn right to left: swap roles so the earlier point starts. Example: start 500
		// with startEffect 3 and end 200 with endEffect 3 become start 200 (startEffect 3) and end
		// 500 (endEffect 3), with the unused fields zeroed.
		if (pairPoints.get(0).pointX > pairPoints.get(1).pointX) {
			tempStartPoint = pairPoints.get(1);
			tempEndPoint = pairPoints.get(0);

			tempStartPoint.startEffect = tempEndPoint.startEffect;
			tempEndPoint.endEffect = tempStartPoint.endEffect;

			tempEndPoint.startEffect = 0;
			tempStartPoint.endEffect = 0;

		} else {
			tempStartPoint = pairPoints.get(0);
			tempEndPoint = pairPoints.get(1);
		}

		// Both effects must be nonzero; otherwise the else branch logs the pair, clears it and
		// returns false, while its points stay in historyPoints.
		if (tempStartPoint.startEffect != 0 &&
				tempEndPoint.endEffect != 0) {

			if (validPoints.size() == 0) {
				TPLogUtils.info("TPEffectPartManager", "add Point init : " + tempStartPoint.pointX + ":"
						+ tempEndPoint.pointX);
				validPoints.add(tempStartPoint);
				validPoints.add(tempEndPoint);

				return true;
			}

			// Shallow copy: the point objects are shared, so edits to existing points below reach
			// validPoints at once, while list changes wait for the final assignment.
			ArrayList<TPEffectPoint> tempPoints = (ArrayList<TPEffectPoint>) validPoints.clone();

			if (tempEndPoint.pointX < tempPoints.get(0).pointX) {
				// 添加点在头部
				TPLogUtils.info("TPEffectPartManager", "add Point 0 : " + tempStartPoint.pointX + ":"
						+ tempEndPoint.pointX);
				tempPoints.add(0, tempEndPoint);
				tempPoints.add(0, tempStartPoint);

			} else if (tempStartPoint.pointX > tempPoints.get(tempPoints.size() - 1).pointX) {
				// 添加点在末尾
				TPLogUtils.info("TPEffectPartManager", "add Point end : " + tempStartPoint.pointX + ":"
						+ tempEndPoint.pointX);
				tempPoints.add(tempStartPoint);
				tempPoints.add(tempEndPoint);

			} else if (tempStartPoint.pointX == tempPoints.get(tempPoints.size() - 1).pointX) {
				// 添加点在末尾，与End点有重叠
				TPLogUtils.info("TPEffectPartManager", "add Point end and Replace : " + tempStartPoint.pointX + ":"
						+ tempEndPoint.pointX);
				// The last existing point becomes a shared boundary that keeps its endEffect and
				// now also starts the new effect, so only the new end is appended.
				tempPoints.get(tempPoints.size() - 1).startEffect = tempStartPoint.startEffect;
				tempPoints.add(tempEndPoint);
			} else if (tempEndPoint.pointX == tempPoints.get(0).pointX) {
				// 添加点在头部，与start点重叠
				TPLogUtils.info("TPEffectPartManager", "add Point start and Replace : " + tempStartPoint.pointX + ":"
						+ tempEndPoint.pointX);
				// Mirror of the tail case: the first point also ends the new effect, so only the
				// new start is prepended.
				tempPoints.get(0).endEffect = tempEndPoint.endEffect;
				tempPoints.add(0, tempStartPoint);
			} else {

				// Overlap case: existing points inside [start, end], bounds included, are dropped,
				// and insertIndex becomes the first such index or, when none lies inside, the
				// index after the point that precedes start and whose successor lies past end.
				boolean containFlag = false;
				int insertIndex = 0;
				for (int i = 0; i < validPoints.size(); i++) {
					TPEffectPoint tempPoint = validPoints.get(i);
					TPLogUtils.info("TPEffectPartManager", "validPoints contain : " + tempPoint.pointX);
					if (tempPoint.pointX >= tempStartPoint.pointX &&
							tempPoint.pointX <= tempEndPoint.pointX) {

						if (!containFlag) {
							insertIndex = i;
							containFlag = true;
						}

						if (tempPoint.pointX == tempStartPoint.pointX) {
							// start 点相同
							TPLogUtils.info("TPEffectPartManager", "replace comparePoint : " + tempPoint.pointX + ":"
									+ tempPoint.startEffect + ":" + tempPoint.endEffect + " pre : "
									+ tempStartPoint.pointX + ":" + tempEndPoint.pointX);

						} else if (tempPoint.pointX == tempEndPoint.pointX) {
							// end 点相同
							TPLogUtils.info("TPEffectPartManager", "replace comparePoint : " + tempPoint.pointX + ":"
									+ tempPoint.startEffect + ":" + tempPoint.endEffect + " pre : "
									+ tempStartPoint.pointX + ":" + tempEndPoint.pointX);

						}
						TPLogUtils.info("TPEffectPartManager", "remove comparePoint : " + tempPoint.pointX + ":"
								+ tempPoint.startEffect + ":" + tempPoint.endEffect + " pre : " + tempStartPoint.pointX
								+ ":" + tempEndPoint.pointX);

						// Removed from the copy only; validPoints is still the list being
						// iterated, so i stays valid.
						tempPoints.remove(tempPoint);

					} else if (tempPoint.pointX < tempStartPoint.pointX &&
							(i + 1) < validPoints.size() &&
							validPoints.get(i + 1).pointX > tempEndPoint.pointX) {
						// 添加空白区域
						insertIndex = i + 1;

					}
				}
				// The dropped points all come at or after insertIndex in the ordered list, so that
				// index is still the slot after the earlier points in tempPoints.
				if (insertIndex != 0) {// 添加
					TPLogUtils.info("TPEffectPartManager", "add Point index : " + insertIndex + ":"
							+ tempStartPoint.pointX + ":" + tempEndPoint.pointX);
					tempPoints.add(insertIndex, tempStartPoint);
					tempPoints.add(insertIndex + 1, tempEndPoint);

				} else {
					TPLogUtils.info("TPEffectPartManager", "add Point xxx : " + tempStartPoint.pointX + ":"
							+ tempEndPoint.pointX);
					// Prepending end then start leaves start at 0 and end at 1.
					tempPoints.add(0, tempEndPoint);
					tempPoints.add(0, tempStartPoint);
				}

				// Example: points 100 (startEffect 1) and 900 (endEffect 1) plus pair 300..500
				// with effect 2 give insertIndex 1, list 100, 300, 500, 900, prePoint 100 and
				// tailPoint 900; both differ from 2 and are nonzero, so 300 gets endEffect 1 and
				// 500 gets startEffect 1, splitting effect 1 around effect 2.
				TPEffectPoint prePoint = null;
				TPEffectPoint tailPoint = null;

				if (insertIndex == 0) {
					if (tempPoints.size() < 3) {
						validPoints = tempPoints;
						return true;
					}
					tailPoint = tempPoints.get(2);

				} else if (insertIndex == tempPoints.size() - 2) {
					if (tempPoints.size() < 3) {
						validPoints = tempPoints;
						return true;
					}
					prePoint = tempPoints.get(tempPoints.size() - 3);

				} else {
					if (tempPoints.size() < 4) {
						validPoints = tempPoints;
						return true;
					}
					prePoint = tempPoints.get(insertIndex - 1);
					tailPoint = tempPoints.get(insertIndex + 2);
				}

				// A predecessor starting the same effect makes the new start redundant, merging
				// the two ranges; a different open effect is closed at the new start instead.
				if (prePoint != null && prePoint.startEffect == tempStartPoint.startEffect) {
					TPLogUtils.info("TPEffectPartManager",
							"remove endPoint : " + tempStartPoint.pointX + ":" + tempStartPoint.startEffect + ":"
									+ tempStartPoint.endEffect + " pre : " + prePoint.pointX);
					tempPoints.remove(tempStartPoint);

				} else if (prePoint != null && prePoint.startEffect != 0) {
					TPLogUtils.info("TPEffectPartManager",
							"change endPoint : " + tempStartPoint.pointX + ":" + tempStartPoint.startEffect + ":"
									+ tempStartPoint.endEffect + " pre : " + prePoint.pointX);
					tempStartPoint.endEffect = prePoint.startEffect;
				}

				// Same rule after the new end: a matching effect merges, a different one is
				// reopened at the new end point.
				if (tailPoint != null && tailPoint.endEffect == tempEndPoint.endEffect) {
					TPLogUtils.info(
							"TPEffectPartManager",
							"remove tailPoint : " + tempEndPoint.pointX + ":" + tempEndPoint.startEffect + ":"
									+ tempEndPoint.endEffect + " pre : " + tailPoint.pointX);
					tempPoints.remove(tempEndPoint);

				} else if (tailPoint != null && tailPoint.endEffect != 0) {
					TPLogUtils.info("TPEffectPartManager",
							"change endPoint : " + tempEndPoint.pointX + ":" + tempEndPoint.startEffect + ":"
									+ tempEndPoint.endEffect + " pre : " + tailPoint.pointX);
					tempEndPoint.startEffect = tailPoint.endEffect;
				}
			}
			validPoints = tempPoints;
		} else {
			// 添加特效错误
			TPLogUtils.e(
					"TPEffectPartManager",
					"Bad addEffect pairPoints : " + tempStartPoint.pointX + " effect :" + tempStartPoint.startEffect
							+ ":" + tempEndPoint.endEffect + " effect :" + tempEndPoint.pointX);
			pairPoints.clear();
			return false;
		}

		return true;
	}

	/**
	 * Returns the live list; calculateValidPart may later replace it with a new list, leaving
	 * callers with the old reference.
	 */
	public ArrayList<TPEffectPoint> getValidPoints() {
		return validPoints;
	}

	/**
	 * 查找特效所在区段
	 * 
	 * @param millisecond 当前位置
	 * @return 特效区间下标，无返回-1
	 */
	public int getIndexByX(int millisecond) {
		// Returns -1 for an empty list or a position past the last point; otherwise getIndexOf's
		// result.
		int index = -1;
		int size = validPoints.size();
		if (validPoints == null || size == 0) {
			return index;
		}

		// 大于最后一个点 无特效
		if (validPoints.get(size - 1).pointX < millisecond) {
			return index;
		}

		index = getIndexOf(validPoints, millisecond);

		return index;
	}

	/**
	 * Binary search over a list ordered by pointX. Example: points 100, 300, 500, 900 and locX 400
	 * give mid 1 (go right), then mid 2 (go left), and return 2, the first point after 400.
	 */
	public int getIndexOf(ArrayList<TPEffectPoint> pointList, int locX) {

		int left = 0, right = pointList.size() - 1;
		// mid is set from left + right >> 1, which Java reads as (left + right) >> 1 because +
		// binds tighter than >>.
		int mid;
		while (left <= right) {
			// 右移相当于除2
			mid = left + right >> 1;
			if (locX > pointList.get(mid).pointX) {
				// 向右移
				left = mid + 1;

			} else if (locX < pointList.get(mid).pointX) {
				// 向左挪
				right = mid - 1;

			} else { // 找到了直接返回
				return mid;
			}
		}

		// 未找到时返回插入位置
		return left;
	}

	/**
	 * Files are deleted only for non-empty paths and the delete result is ignored; blanking the
	 * paths afterwards stops a second call deleting them again.
	 */
	public void clearAll() {
		validPoints.clear();
		historyPoints.clear();
		pairPoints.clear();
		timeEffects.isBackProcess = false;
		timeEffects.type = 0;

		if (!TextUtils.isEmpty(timeEffects.backProcessMediaFilePath)) {
			File deleteFile = new File(timeEffects.backProcessMediaFilePath);
			deleteFile.delete();
		}
		if (!TextUtils.isEmpty(timeEffects.speedSlowMediaFilePath)) {
			File deleteFile = new File(timeEffects.speedSlowMediaFilePath);
			deleteFile.delete();
		}
		if (!TextUtils.isEmpty(timeEffects.repeatMediaFilePath)) {
			File deleteFile = new File(timeEffects.repeatMediaFilePath);
			deleteFile.delete();
		}
		timeEffects.repeatMediaFilePath = "";
		timeEffects.speedSlowMediaFilePath = "";
		timeEffects.backProcessMediaFilePath = "";
	}

	/**
	 * True when a time effect type is set or at least one segment point exists.
	 */
	public boolean hasValidEffect() {
		return (timeEffects.type != 0) || (validPoints != null && validPoints.size() > 0);

	}

}
