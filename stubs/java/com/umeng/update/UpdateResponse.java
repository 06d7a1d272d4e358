// Stand-in for Umeng update's UpdateResponse (not served): the description of a newer version.
package com.umeng.update;

public class UpdateResponse {
}
