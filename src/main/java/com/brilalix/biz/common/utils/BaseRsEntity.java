package com.brilalix.biz.common.utils;

import java.io.Serializable;

/**
 * The base class of each response.
 */
public class BaseRsEntity implements Serializable {

}
