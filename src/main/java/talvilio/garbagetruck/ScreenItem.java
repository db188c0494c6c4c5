/*
 * Holds the title, description and image of one intro page, which IntroViewPagerAdapter reads when
 * it builds that page; the setters allow a page to change after construction.
 */
package talvilio.garbagetruck;

public class ScreenItem {

    String Title;
    String Description;
    /**
     * A drawable resource id, passed unchanged to ImageView.setImageResource.
     */
    int ScreenImg;

    public ScreenItem(String title, String description, int screenImg) {
        Title = title;
        Description = description;
        ScreenImg = screenImg;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setScreenImg(int screenImg) {
        ScreenImg = screenImg;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public int getScreenImg() {
        return ScreenImg;
    }
}
