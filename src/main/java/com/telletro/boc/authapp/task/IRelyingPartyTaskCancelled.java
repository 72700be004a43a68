package com.telletro.boc.authapp.task;

public interface IRelyingPartyTaskCancelled {
    void onCancelled();
}
