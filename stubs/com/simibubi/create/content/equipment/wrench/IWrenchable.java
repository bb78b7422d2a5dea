// Stand-in for Create's IWrenchable: a block the wrench can turn or pick up (the stand-in keeps only the marker).
package com.simibubi.create.content.equipment.wrench;

/**
 * A marker only; Create's IWrenchable adds wrench handlers such as onWrenched.
 */
public interface IWrenchable {
}
