/*
 * Value holder for one game area, an int id plus a display name, where two areas count as equal
 * only when both fields match.
 */
package com.dh.m3g.tjl.creditstore.entities;

public class CreditGameArea
{
    private int gameAeraId ;
    private String gameAeraName ;

    public int getGameAeraId()
    {
        return gameAeraId;
    }

    public void setGameAeraId(int gameAeraId)
    {
        this.gameAeraId = gameAeraId;
    }

    public String getGameAeraName()
    {
        return gameAeraName;
    }

    public void setGameAeraName(String gameAeraName)
    {
        this.gameAeraName = gameAeraName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CreditGameArea that = (CreditGameArea) o;

        if (gameAeraId != that.gameAeraId) return false;
        // Both id and name must match; CreditGameAreaList.getDefaultAreaPosition depends on this
        // to find its default among separately built instances.
        if (!gameAeraName.equals(that.gameAeraName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = gameAeraId;
        // Mixes the same two fields that equals compares, so equal areas hash alike; e.g. id 3
        // with name hash h gives 31*3 + h = 93 + h.
        result = 31 * result + gameAeraName.hashCode();
        return result;
    }
}
