package com.talneren.entivity;

/** The SMS log-in's answer: the same success/message/string-entity envelope as StringEntity. */
public class CheckMobileKeyEntity extends StringEntity {
}
