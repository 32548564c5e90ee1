package app.common.cpl.callback;

import com.welbeno.isaman.bean.CplCustomService;
import com.welbeno.isaman.bean.CplDetailsData;
import com.welbeno.isaman.bean.CplReceiveInfo;

/** The CPL screen as its reward pages see it. */
public interface CplTaskHost {
    /** A stage reward was claimed; originState is the task's status before. */
    void onReceive(int originState, CplReceiveInfo msg, boolean isAddScore);

    CplCustomService getKeFu();

    void update();

    CplDetailsData getCplDetails();
}
