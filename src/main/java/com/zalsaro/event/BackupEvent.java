package com.zalsaro.event;

/**
 * Posted after the word study progress was backed up, with the backup time.
 */
public class BackupEvent {

    private String backupTime;

    public BackupEvent(String backupTime) {
        this.backupTime = backupTime;
    }

    public String getBackupTime() {
        return backupTime;
    }
}
