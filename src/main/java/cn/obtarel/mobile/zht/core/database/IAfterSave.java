package cn.obtarel.mobile.zht.core.database;

/**
 * Callback run after a batch insert in ObtarelDBService.
 */
public interface IAfterSave {
    /**
     * resultCnt is 0 on commit and 1 on rollback.
     */
    public void saveResult(int resultCnt,Object objRe);
}
