package com.brilalix.saillanguage;

public class SailLanguage {
}
