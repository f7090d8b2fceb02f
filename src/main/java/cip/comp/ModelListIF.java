package cip.comp;

import cip.app.Feature;
import cip.util.List;

/**
 * A list of items shown by a model, with the features of its selected item.
 */
public interface ModelListIF {

    List getList();

    void sessionListFiltered(int filteredIndex);

    void featureInvoked(Feature feature, int filteredIndex);

    Feature[] getFeatures();

    void setSelectedIndex(int selectedItemIndex);
}
