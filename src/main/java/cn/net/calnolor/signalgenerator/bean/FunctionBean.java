package cn.net.calnolor.signalgenerator.bean;

/**
 * One cell of the home function grid: its name and the drawable resource of its icon.
 */
public class FunctionBean {
    private String name;
    private int selectedRes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    public void setSelectedRes(int selectedRes) {
        this.selectedRes = selectedRes;
    }
}
