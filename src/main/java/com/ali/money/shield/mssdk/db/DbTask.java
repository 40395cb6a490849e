package com.ali.money.shield.mssdk.db;

/** Work that AppVirusDao runs inside one transaction; it is handed the dao. */
interface DbTask {
    void execute(Object db);
}
