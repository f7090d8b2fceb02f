package cip.comp;

/**
 * A list of items shown by a model, with the features of its selected item.
 */
public interface ModelListIF {
}
