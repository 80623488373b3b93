/*
 * Dirty-state flag for a cached record, holding one of four codes (none, insert, update or delete)
 * and also the code held before the last change. isDirty is true for every code except none.
 */
package com.zendalor.kgame.cache;

import java.util.concurrent.atomic.AtomicInteger;

public class DataStatus
{
    
    public static final int STATUS_NONE = 0;
    public static final int STATUS_INSERT = 1;
    public static final int STATUS_UPDATE = 2;
    public static final int STATUS_DELETE = 3;
    
    private final AtomicInteger _status = new AtomicInteger(STATUS_NONE);
    private int _previousStatus = STATUS_NONE;
    
    private void recordPreviousStatus()
    {
        // -此方法仅本类可见-
        
        _previousStatus = _status.get();
    }
    
    public void notifyUpdate()
    {
        
        recordPreviousStatus();
        // Only none becomes update. Insert and delete are kept, so a record that is inserted and
        // then edited before saving is still an insert.
        _status.compareAndSet(STATUS_NONE, STATUS_UPDATE);
    }
    
    public void notifyInsert()
    {
        
        recordPreviousStatus();
        _status.set(STATUS_INSERT);
    }
    
    public void notifyDelete()
    {
        if(_status.get() == STATUS_DELETE)
        {
            return;
        }
        
        recordPreviousStatus();
        _status.set(STATUS_DELETE);
    }
    
    public void changeToNone(int pOriginal)
    {
        
        recordPreviousStatus();
        // Clears only if the code still equals pOriginal. For example, if insert is captured and
        // notifyDelete runs in between, changeToNone(1) fails and the code stays delete.
        _status.compareAndSet(pOriginal, STATUS_NONE);
    }
    
    public int getStatus()
    {
        
        return _status.get();
    }
    
    public int getPreviousStatus()
    {
        
        return _previousStatus;
    }
    
    public boolean isDirty()
    {
        
        if (_status.get() != STATUS_NONE)
        {
            return true;
        }
        return false;
    }
    
}
