package cn.meltazo.e5_gprs.sqlite;

/**
 * One row of the Pic table: a child socket's slot number, its name and its photo bytes.
 */
public class E5GPRS_HeadPhoto {
    private String num;
    private String name;
    private byte[] photo;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }
}
