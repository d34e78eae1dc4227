/*
 * Marker type for the classes CustomTitleManager registers; adds nothing to ITitleView.
 */
package com.garralia.view.title;

public interface ICustomTitleView extends ITitleView {



}
