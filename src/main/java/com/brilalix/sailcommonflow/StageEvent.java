package com.brilalix.sailcommonflow;

/**
 * Events that the startup checks raise to the screen that runs them.
 */
public enum StageEvent {
    WORK_COMPLETE_EVENT,
    OPTIONAl_UPDATE_EVENT,
    FORCE_UPDATE_EVENT,
    CHECK_ROOT_RESULT_EVENT,
    SHOW_SYS_NOT_SUPPORT_EVENT,
    NETWORK_STATUS_EVENT,
    SERVER_MAINTENANCE_EVENT,
    BLACK_LIST_EVENT,
    CHECK_CERTS_FAILED_EVENT,
    COMPLETE_DOWNLOAD_CETS_EVENT
}
