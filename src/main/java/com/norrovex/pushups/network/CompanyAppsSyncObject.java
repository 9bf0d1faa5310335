package com.norrovex.pushups.network;

/**
 * Holder for the server's list of the company's apps. Nothing fills it yet.
 */
public class CompanyAppsSyncObject {
}
