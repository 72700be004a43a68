/*
 * Groups the paged authenticators for one flow with two flags, authentication and update, and an
 * update index. The constructors set all four values once, and the getters read them back. The two
 * shorter constructors delegate to the full one and fill update with false and the index with -1
 * when those are not given.
 */
package com.qualevik.fido.client.sdk.ui;

import decoder.StringDecoder;

public class PagedUIAuthenticators
{
	public static final int UNDEFINED_AUTHENTICATOR_INDEX = 0;
	
	public boolean authentication;
	public boolean update;
	public PagedUIAuthenticator[] pagedUIAuthenticators;
	public int updateAuthenticatorIndex;

	static {
		StringDecoder.init(PagedUIAuthenticators.class, 390);
	}
	
	//--------------------------------------------------------------------
	// --> Getters
	//--------------------------------------------------------------------
	
	public PagedUIAuthenticator[] getPagedUIAuthenticators() {
		return pagedUIAuthenticators;
	}

	public int getUpdateAuthenticatorIndex() {
		return updateAuthenticatorIndex;
	}

	public boolean isAuthentication() {
		return authentication;
	}
	
	public boolean isUpdate() {
		return update;
	}

	//--------------------------------------------------------------------
	// --> Constructor
	//--------------------------------------------------------------------
	
	public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticators,
								 boolean isAuthentication) {

		// With only two arguments the flow is not an update and has index -1; e.g. (arr, true)
		// gives authentication true, update false, index -1.
		this(pagedUIAuthenticators, isAuthentication, false, -1);
	}

	public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticators,
								 boolean isAuthentication,
								 boolean isUpdate) {

		this(pagedUIAuthenticators, isAuthentication, isUpdate, -1);
	}

	public PagedUIAuthenticators(PagedUIAuthenticator[] pagedUIAuthenticators,
								 boolean isAuthentication,
								 boolean isUpdate,
								 int updateIndex) {

		this.authentication = isAuthentication;
		// The array is stored as passed, not copied, so later changes by the caller show through
		// getPagedUIAuthenticators.
		this.pagedUIAuthenticators = pagedUIAuthenticators;
		this.update = isUpdate;
		this.updateAuthenticatorIndex = updateIndex;
	}
}
