/*
 * A list of strings that holds the single entry "A1" from construction onward.
 */
package com.mivivio.watches.app.controller.manager;

import java.util.ArrayList;

class A1List extends ArrayList<String>
{{
add("A1");
}}
