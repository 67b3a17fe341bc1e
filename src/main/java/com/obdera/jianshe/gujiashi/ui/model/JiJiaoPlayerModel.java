/*
 * Model behind the course video player screen. parseCourseJson turns a JSON string into a
 * JiJiaoCourseListBean, and getPlayerItems maps each courseware entry of that bean to one
 * PlayerItem. Course-level ids are copied onto every item, and per-entry fields come from the
 * matching JiJiaoCourseBean. The two view-item methods only return fixed PlayerViewItem settings,
 * and createPlayerItem builds a single item from a path and a title.
 */
package com.obdera.jianshe.gujiashi.ui.model;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseBean;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseListBean;
import com.obdera.jianshe.gujiashi.ui.mvp.BaseModel;
import com.obdera.jianshe.gujiashi.ui.presenter.JiJiaoPlayerContract;
import com.obdera.jianshe.gujiashi.ui.utils.GsonUtil;
import com.obdera.jianshe.gujiashi.ui.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class JiJiaoPlayerModel extends BaseModel implements JiJiaoPlayerContract.Model {

    /**
     * The course's isNeedPhoto flag is compared with this value: only when it is 1 does each item
     * receive its entry's picture time.
     */
    private static final int IS_NEED_PHOTO = 1;

    @Override
    public PlayerViewItem onGetViewQrItem() {
        // All seven constructor flags are false; the chapter screen's needs are met by this fixed
        // value, not by any course data.
        return new PlayerViewItem(false, false, false, false, false, false, false);
    }

    @Override
    public PlayerItem createPlayerItem(String path, String titel, int type) {
        PlayerItem item = new PlayerItem(path);
        item.setPlayTitle(titel);
        // The caller's type argument is stored as the item's position.
        item.setPosition(type);
        return item;
    }

    @Override
    public JiJiaoCourseListBean parseCourseJson(Class<JiJiaoCourseListBean> clas, String data) {
        // Stays null when parsing throws, because the exception is only printed, so callers must
        // check for null.
        JiJiaoCourseListBean courseListBean = null;
        try {
            courseListBean = GsonUtil.getInstance().jsonStringToObject(clas, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return courseListBean;
    }

    @Override
    public PlayerViewItem configPlayerViewItem() {
        // Of the seven options set below, only the note option is on.
        PlayerViewItem item = new PlayerViewItem();
        item.setShowChangeAudio(false);
        item.setShowNote(true);
        item.setShowChapter(false);
        item.setShowBuy(false);
        item.setShowEvaluate(false);
        item.setShowShare(false);
        item.setShowDefinition(false);

        return item;
    }


    @Override
    public List<PlayerItem> getPlayerItems(JiJiaoCourseListBean courseListBean) {
        // Stays null, not an empty list, when the bean is null or it has no courseware, so callers
        // must handle null.
        List<PlayerItem> playerItems = null;
        if (courseListBean != null) {
            final int isNeedPhoto = courseListBean.getIsNeedPhoto();
            StrUtils.formatVid(courseListBean.getVideoID() + "");
            final List<JiJiaoCourseBean> videoList = courseListBean.getCourseware();
            if (videoList != null && !videoList.isEmpty()) {
                playerItems = new ArrayList<>();
                for (int i = 0; i < videoList.size(); i++) {
                    JiJiaoCourseBean bean = videoList.get(i);
                    // The entry's video URL also serves as the play, original and HLS-domain URL
                    // further down.
                    PlayerItem item = new PlayerItem(bean.getVideourl());
                    // The cwID, course ID and user ID come from the course list, so every item in
                    // one call carries the same values.
                    item.setCwID(courseListBean.getCwID());
                    item.setCourseId(courseListBean.getCourseID() + "");
                    item.setVideoId(bean.getNodeID());
                    item.setMediaType("flash_g");
                    item.setVideoName(bean.getTitle());
                    item.setCurrentSourceType(1);
                    item.setTargetSourceType(1);
                    item.setVideo(true);
                    item.setLocal(false);
                    item.setPlayTitle(bean.getTitle());
                    item.setPlayUrl(bean.getVideourl());
                    item.setOrgPlayUrl(bean.getVideourl());
                    item.setHlsDomainPlayUrl(bean.getVideourl());
                    item.setUid(courseListBean.getUserID());
                    item.setEduSubjectID(courseListBean.getCourseID() + "");
                    // With isNeedPhoto 1, an entry's picTime is stored through setAndroidId; with
                    // any other value that field is left unset.
                    if (isNeedPhoto == IS_NEED_PHOTO) {
                        item.setAndroidId(bean.getPicTime());
                    }

                    playerItems.add(item);
                }
            }
        }

        return playerItems;
    }
}
