/*
 * Holds process-wide boolean flags that one screen sets and another reads to decide whether to
 * reload the animal list, classifieds or home menu, or to log out. Every flag starts false, and
 * nothing here clears a flag after it is read, so a reader must reset it with the setter. All
 * callers share one lazily created instance from getInstance.
 */
package eu.lanremex.mobile.helpers;

/**
 * Refresh states storage variables.
 */
public class Storage
{
  /**
   * Static, so the same flags persist across screens for as long as the class stays loaded.
   */
  protected static Storage instance;

  protected boolean refreshMyAnimalList = false;
  protected boolean refreshClassified = false;
  protected boolean hasNotConnectedAnimals = false;
  protected boolean isMyClassifiedVisible = false;
  protected boolean refreshHomeMenu = false;
  protected boolean logout = false;

  public boolean isRefreshMyAnimalList() {
    return refreshMyAnimalList;
  }

  public void setRefreshMyAnimalList(final boolean refreshMyAnimalList) {
    this.refreshMyAnimalList = refreshMyAnimalList;
  }

  public boolean isRefreshClassified() {
    return refreshClassified;
  }

  public void setRefreshClassified(final boolean refreshClassified) {
    this.refreshClassified = refreshClassified;
  }

  public boolean isHasNotConnectedAnimals() {
    return hasNotConnectedAnimals;
  }

  public void setHasNotConnectedAnimals(final boolean hasNotConnectedAnimals) {
    this.hasNotConnectedAnimals = hasNotConnectedAnimals;
  }

  public boolean isMyClassifiedVisible() {
    return isMyClassifiedVisible;
  }

  public void setMyClassifiedVisible(final boolean myClassifiedVisible) {
    isMyClassifiedVisible = myClassifiedVisible;
  }

  public boolean isRefreshHomeMenu() {
    return refreshHomeMenu;
  }

  public void setRefreshHomeMenu(final boolean refreshHomeMenu) {
    this.refreshHomeMenu = refreshHomeMenu;
  }

  public boolean isLogout() {
    return logout;
  }

  public void setLogout(final boolean logout) {
    this.logout = logout;
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static Storage getInstance() {
    if (instance == null) {
      instance = new Storage();
    }
    return instance;
  }

}
