/*
 * Holds the application features linked to calls and writes them as XML. Each non-null entry
 * writes itself inside a FeatureList element.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

final class CallFeatureList implements XmlFrameable {
  /**
   * Starts as an empty array rather than null, so toXml can loop over it before any features are
   * set; dispose restores that state.
   */
  private ApplicationFeature[] featureList = new ApplicationFeature[0];

  void setFeatures(ApplicationFeature[] featureList) {
    this.featureList = featureList;
  }

  ApplicationFeature[] getFeatures() {
    return featureList;
  }

  void initialize() {
  }

  void dispose() {
    setFeatures(new ApplicationFeature[0]);
  }

  /** Dumps this CallFeatureList into the given FileWriter */
  public void toXml(FileWriter writer) {
    new XmlFrameableImpl() {
      private static final String MY_TAG = "FeatureList";

      protected void printValue(FileWriter writer) {
        for (int i = 0; i < featureList.length; i++) {
          // Null slots are skipped, so the array may have gaps.
          if (featureList[i] != null) {
            featureList[i].toXml(writer);
          }
        }
      }

      protected void printTagName(FileWriter writer) {
        writer.print(MY_TAG);
      }
    }.toXml(writer);
  }
}
