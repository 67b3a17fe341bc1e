/*
 * Chooses which DLRequestPaperListener loads a paper, from the integer type passed to the
 * constructor. Type 1 selects OldPaper, and every other value, including 2, selects NewPaper.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.paper.listener.DLRequestPaperListener;
import com.obdera.dlbizplayer.paper.strategy.NewPaper;
import com.obdera.dlbizplayer.paper.strategy.OldPaper;

/**
 * 描述：试卷策略类
 */

public class DLPaperStrategy {

    private int mLoadPaperType;
    private DLRequestPaperListener mDlPaperListener;

    public DLPaperStrategy(int loadPaperType) {
        this.mLoadPaperType = loadPaperType;
    }

    public DLRequestPaperListener getPaper() {
        // Each call builds a new instance and replaces the one stored in mDlPaperListener, so two
        // calls never return the same object.
        switch (mLoadPaperType) {
            case 1:
                mDlPaperListener = new OldPaper();
                break;
            case 2:
                mDlPaperListener = new NewPaper();
                break;
            default:
                mDlPaperListener = new NewPaper();
                break;
        }
        return mDlPaperListener;
    }
}
