// Stand-in for JLog (com.jiongbull.jlog.IStorage): where finished log files go (the app uploads them).
package com.jiongbull.jlog;

public interface IStorage {
    void upload(Logger logger);
}
