/*
 * Keeps the stack of full-display pages and decides which of them are visible. showPage pushes a
 * page and showNextPage pops one, restoring a parent, sibling or earlier page.
 * hideAllPagesByGoHome leaves only the first page visible. After pushes and pops, the private
 * helpers work out which single middle page stays visible under a transparent or non-fullscreen
 * top page. The public methods lock displayList, and the helpers run only inside that lock.
 */
package cip.app;

import cip.callui.CallUiModel;
import cip.comp.FullDisplayList;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;

import java.util.List;

public class AppPageManager {
	private final FullDisplayList displayList = new FullDisplayList();
	
	AppPageManager(){
		
	}
	
	public FullDisplayList getDisplayList(){
		return displayList;
	}
	
	/**
	 * Skips the work when the page is already the open, visible top, so repeated calls do not
	 * re-add it.
	 */
	public void showPage(SLFullDisplay fullDisplay) {
		synchronized (displayList) {
			boolean needShow = !(fullDisplay == displayList.getTop()
					&& fullDisplay.isOpen() && fullDisplay.isVisible());
			if (needShow) {
				displayList.add(fullDisplay);
				fullDisplay.setVisible(true);
				showBackgroundPages();
			}
		}
	}

	/**
	 * Looks only at the middle pages, from just below the top down to index 1. The bottom page and
	 * the top are never changed here, and with two or fewer pages nothing changes. Middle pages
	 * not chosen as background are hidden. If a chosen page had to be made visible, the top is
	 * shown again as well.
	 */
	private void showBackgroundPages() {

		int pageCount = displayList.size();
		SLFullDisplay topPage = displayList.getTop();

		if (pageCount <= 2) {
			return;
		}

		boolean showTopPage = false;
		List pageList = displayList.getList();
		SLFullDisplay[] showingPageArray = getBackgroundPageList();

		for (int index = pageCount - 2; index > 0; index--) {

			SLFullDisplay fullDisplay = (SLFullDisplay) pageList.get(index);

			if (fullDisplay != showingPageArray[index]) {
				fullDisplay.setVisible(false);
				continue;
			}

			if (!fullDisplay.isVisible()) {
				fullDisplay.setVisible(true);
				showTopPage = true;
			}
		}

		if (showTopPage) {
			topPage.setVisible(true);
		}
	}

	/**
	 * The array is indexed by list position and is mostly null. A top page that is opaque and
	 * fullscreen marks no background, so every middle page gets hidden.
	 */
	private SLFullDisplay[] getBackgroundPageList() {

		SLFullDisplay[] backgroundPageList = new SLFullDisplay[displayList
				.size()];
		SLFullDisplay topPage = displayList.getTop();

		SLComponentModel topModel = topPage.getView().getModel();
		if (topModel.isTransparent()) {
			setBgForTransparentPage(topPage, backgroundPageList);
		} else if (!topModel.isFullscreen()) {
			setBgForNonFullscreenPage(topPage, backgroundPageList);
		}

		return backgroundPageList;
	}

	/**
	 * Example: with five pages and a transparent top at index 4, if page 3 is also transparent but
	 * page 2 is not, only slot 2 is filled. If page 2 is not fullscreen, its own background is
	 * added too. Index 0 is never picked.
	 */
	private void setBgForTransparentPage(SLFullDisplay topPage,
			SLFullDisplay[] backgroundPageList) {
		int pageIndex = 0;
		List pageList = displayList.getList();
		pageIndex = pageList.indexOf(topPage);

		for (int index = pageIndex - 1; index > 0; index--) {
			SLFullDisplay page = (SLFullDisplay) pageList.get(index);
			SLComponentModel pageModel = null;
			pageModel = page.getView().getModel();

			if (!pageModel.isTransparent()) {
				backgroundPageList[index] = page;

				if (!pageModel.isFullscreen()) {
					setBgForNonFullscreenPage(page, backgroundPageList);
				}
				return;
			}
		}
	}

	/**
	 * The parent or sibling wins if it is in the list above index 0. Otherwise the nearest opaque
	 * fullscreen page below is used.
	 */
	private void setBgForNonFullscreenPage(SLFullDisplay nonFullscreenPage,
			SLFullDisplay[] backgroundPageList) {
		List pageList = displayList.getList();

		SLFullDisplay bgPage = findParentOrSiblingPage(nonFullscreenPage);

		int bgIndex = pageList.indexOf(bgPage);
		if (bgIndex > 0) {
			backgroundPageList[bgIndex] = bgPage;
			return;
		}

		int pageIndex = pageList.indexOf(nonFullscreenPage);

		for (int index = pageIndex - 1; index > 0; index--) {
			SLFullDisplay page = (SLFullDisplay) pageList.get(index);
			SLComponentModel pageModel = page.getView().getModel();
			if (!pageModel.isTransparent() && pageModel.isFullscreen()) {
				backgroundPageList[index] = page;
				return;
			}
		}
	}

	/**
	 * Returns the preceding sibling's display, or the parent's display when the page is the first
	 * child or is not found among the children. There is no result for a page without a parent or
	 * whose parent is a CallUiModel or OverviewModel.
	 */
	private SLFullDisplay findParentOrSiblingPage(SLFullDisplay page) {

		SLComponentView view = page.getView();
		SLComponentModel model = view.getModel();
		SLComponentModel parent = model.getParent();
		if (parent == null || parent instanceof CallUiModel || parent instanceof OverviewModel) {
			return null;
		}
		int index = -1;
		Object[] children = null;
		children = parent.getChildrenObjects();
		for (int i = 0; i < children.length; ++i) {
			if (view.getModel() == parent.getChildrenObjects()[i]) {
				index = i;
			}
		}

		SLFullDisplay bgPage = null;
		if ((index > 0)) {
			bgPage = ((SLComponentModel) children[index - 1]).getView()
					.getFullDisplay();
		} else {
			bgPage = parent.getView().getFullDisplay();
		}
		return bgPage;
	}

	/**
	 * An invisible page, or the only page left, is simply removed. When the top page closes, its
	 * parent or sibling, or else the page second from the top, is made visible and added again
	 * after the removal.
	 */
	public void showNextPage(SLFullDisplay fullDisplay) {

		synchronized (displayList) {
			
			int size = displayList.size();
			if (!fullDisplay.isVisible() || size <= 1) {
				displayList.remove(fullDisplay);
				return;
			}

			SLFullDisplay showPage = null;
			SLFullDisplay topPage = displayList.getTop();
			if ((topPage != null) && (topPage == fullDisplay)) {
				showPage = findParentOrSiblingPage(topPage);
				if (showPage == null) {
					showPage = displayList.get(size - 2);
				}
				showPage.setVisible(true);
			}

			displayList.remove(fullDisplay);

			if (showPage != null) {
				displayList.add(showPage);
			}
			showBackgroundPages();
		}
	}

	/**
	 * Only changes visibility. Pages stay in the list, and the first one is expected to exist.
	 */
	public void hideAllPagesByGoHome() {
		synchronized (displayList) {
			SLFullDisplay fullDisplay = displayList.get(0);
			fullDisplay.setVisible(true);
			int size = displayList.size();
			for(int i = 1; i < size; i++){
				fullDisplay = displayList.get(i);
				fullDisplay.setVisible(false);
			}
		}
	}

}
